/*
 * While the ambience module exists and is enabled, makes class_638.class_5271.method_217 return a
 * fixed tick for four named modes. Any other mode string falls through the switch and the original
 * method runs.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class_5271.class)
public class AmbienceTimeMixin {

    @Inject(method = "method_217()J", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onGetTimeOfDay(CallbackInfoReturnable<Long> cir) {
        // This hook checks the instance and its enabled flag directly, unlike the other ambience
        // hooks, which read only static getters.
        if (AmbienceModule.instance == null || !AmbienceModule.instance.isEnabled()) {
            return;
        }

        String mode = AmbienceModule.getTimeMode();
        switch (mode) {
            // The fixed ticks are Morning 23000, Day 6000, Evening 12000 and Night 18000; setting
            // a return value cancels the original.
            case "Morning" -> cir.setReturnValue(23000L);
            case "Day" -> cir.setReturnValue(6000L);
            case "Evening" -> cir.setReturnValue(12000L);
            case "Night" -> cir.setReturnValue(18000L);
        }
    }
}
