/*
 * When custom clouds are on, cancels class_638.method_23785 at its head and returns the module's
 * cloud colour instead. Otherwise the original method runs, and with require = 0 a missing target
 * is skipped rather than failing.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;

import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
public class AmbienceCloudsColorMixin {

    @Inject(method = "method_23785", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onGetCloudsColor(float tickDelta, CallbackInfoReturnable<class_243> cir) {
        if (AmbienceModule.isCustomClouds()) {
            int color = AmbienceModule.getCloudsColor();
            // Unpacks a 0xRRGGBB int into 0..1 doubles and ignores any bits above 24, so 0xFF8000
            // gives r = 1.0, g = 128/255 ≈ 0.502 and b = 0.0.
            double r = (double) ((color >> 16) & 0xFF) / 255.0;
            double g = (double) ((color >> 8) & 0xFF) / 255.0;
            double b = (double) (color & 0xFF) / 255.0;
            cir.setReturnValue(new class_243(r, g, b));
        }
    }
}
