/*
 * At the head of class_1959.method_8687, returns getWaterColor instead of running the original
 * whenever isCustomWater is true, so every class_1959 reports the same colour. Otherwise the
 * original value is kept.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;

import net.minecraft.class_1959;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1959.class)
public class AmbienceWaterColorMixin {

    @Inject(method = "method_8687", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onGetWaterColor(CallbackInfoReturnable<Integer> cir) {
        if (AmbienceModule.isCustomWater()) {
            cir.setReturnValue(AmbienceModule.getWaterColor());
        }
    }
}
