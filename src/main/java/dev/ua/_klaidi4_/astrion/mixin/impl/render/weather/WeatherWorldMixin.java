/*
 * Forces clear skies while WeatherControlModule.isClearSky() is true. It cancels class_1937's
 * method_8430 and method_8478 at their start with a return of 0.0f; otherwise the original bodies
 * run. require = 0 keeps a missing target from failing startup.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.weather;

import dev.ua._klaidi4_.astrion.client.module.impl.render.weather.WeatherControlModule;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1937.class)
public class WeatherWorldMixin {
    @Inject(method = "method_8430", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onGetRainGradient(float delta, CallbackInfoReturnable<Float> cir) {
        // The delta argument is ignored here, so the answer is 0.0f for any value.
        if (WeatherControlModule.isClearSky()) cir.setReturnValue(0.0f);
    }

    @Inject(method = "method_8478", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onGetThunderGradient(float delta, CallbackInfoReturnable<Float> cir) {
        if (WeatherControlModule.isClearSky()) cir.setReturnValue(0.0f);
    }
}
