/*
 * Replaces the return value of class_638.method_23777 when the override for the current dimension
 * is on. The vanilla result is kept for its luminance, and a target colour is chosen per dimension
 * and scaled by a brightness. That colour can be dimmed by the vanilla luminance and is then
 * returned as 0..1 components. Dimension selection mirrors the fog hook, except that field_25179
 * uses the custom sky colour and sky brightness.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceColorUtil;
import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;

import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
public class AmbienceSkyColorMixin {

    @Inject(method = "method_23777", at = @At("RETURN"), cancellable = true, require = 0)
    private void astrion$onGetSkyColor(class_243 cameraPos, float tickDelta, CallbackInfoReturnable<class_243> cir) {
        class_243 vanillaColor = cir.getReturnValue();
        // A null vanilla result, a null client or a null player leaves the return value as it is.
        if (vanillaColor == null) {
            return;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            return;
        }

        // Only the field_5919 effect is checked here, so unlike the fog hook, method_5869 and
        // method_5771 states still get the custom sky.
        if (mc.field_1724.method_6059(class_1294.field_5919)) {
            return;
        }

        class_638 self = (class_638) (Object) this;
        class_5321<class_1937> dimension = self.method_27983();

        int target;
        float brightness;
        // Nether and End overrides use the fog brightness, not the sky brightness.
        if (dimension == class_1937.field_25180 && AmbienceModule.isOverrideNether()) {
            target = AmbienceModule.getNetherColor();
            brightness = AmbienceModule.getFogBrightness();
        } else if (dimension == class_1937.field_25181 && AmbienceModule.isOverrideEnd()) {
            target = AmbienceModule.getEndColor();
            brightness = AmbienceModule.getFogBrightness();
        } else if (dimension == class_1937.field_25179 && AmbienceModule.isCustomSky()) {
            target = AmbienceModule.getSkyColor();
            brightness = AmbienceModule.getSkyBrightness();
        } else {
            return;
        }

        int colored = AmbienceColorUtil.applyBrightness(target, brightness);
        if (AmbienceModule.isDimAtNight()) {
            // The luminance comes from the vanilla result captured before any change, so the
            // dimming follows the colour the game itself computed.
            float vanillaLuminance = AmbienceColorUtil.luminanceOf((float) vanillaColor.field_1352, (float) vanillaColor.field_1351, (float) vanillaColor.field_1350);
            colored = AmbienceColorUtil.applyNightDim(colored, vanillaLuminance, AmbienceModule.getNightDimPercent());
        }

        // Each channel is divided by 255.0, so a channel of 51 becomes 0.2.
        cir.setReturnValue(new class_243(
            (double) Color.red(colored) / 255.0,
            (double) Color.green(colored) / 255.0,
            (double) Color.blue(colored) / 255.0
        ));
    }
}
