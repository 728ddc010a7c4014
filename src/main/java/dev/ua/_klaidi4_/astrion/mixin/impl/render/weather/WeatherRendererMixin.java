/*
 * Hides rain or snow according to the WeatherControlModule switches by redirecting the
 * method_48162 lookup inside class_761's method_22714 and method_22713. Each redirect calls the
 * real lookup first and swaps the result for field_9384 when that kind is switched off. require =
 * 0 keeps startup going if a target call is not found.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.weather;

import dev.ua._klaidi4_.astrion.client.module.impl.render.weather.WeatherControlModule;

import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_761.class)
public class WeatherRendererMixin {
    @Redirect(method = "method_22714", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1959;method_48162(Lnet/minecraft/class_2338;)Lnet/minecraft/class_1959$class_1963;"), require = 0)
    private class_1959.class_1963 astrion$redirectPrecipitationRender(class_1959 biome, class_2338 pos) {
        class_1959.class_1963 precipitation = biome.method_48162(pos);
        // field_9382 is checked against the rain switch and field_9383 against the snow switch.
        // Any other result, or a result whose switch is off, passes through unchanged.
        if (precipitation == class_1959.class_1963.field_9382 && WeatherControlModule.isRainDisabled()) return class_1959.class_1963.field_9384;
        if (precipitation == class_1959.class_1963.field_9383 && WeatherControlModule.isSnowDisabled()) return class_1959.class_1963.field_9384;
        return precipitation;
    }

    @Redirect(method = "method_22713", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1959;method_48162(Lnet/minecraft/class_2338;)Lnet/minecraft/class_1959$class_1963;"), require = 0)
    private class_1959.class_1963 astrion$redirectPrecipitationSplash(class_1959 biome, class_2338 pos) {
        // This uses the same mapping as the first redirect, so both methods agree on what
        // precipitation a position has.
        class_1959.class_1963 precipitation = biome.method_48162(pos);
        if (precipitation == class_1959.class_1963.field_9382 && WeatherControlModule.isRainDisabled()) return class_1959.class_1963.field_9384;
        if (precipitation == class_1959.class_1963.field_9383 && WeatherControlModule.isSnowDisabled()) return class_1959.class_1963.field_9384;
        return precipitation;
    }
}
