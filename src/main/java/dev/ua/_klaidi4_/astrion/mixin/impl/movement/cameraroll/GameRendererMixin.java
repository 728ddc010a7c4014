/*
 * Tilts the view by a configurable roll angle. Two injections each run right after a call to
 * method_3198, one in method_3188 and one in method_3172, and each multiplies the class_4587
 * matrices by a rotation of CameraRollModule.getRoll degrees. The method_3172 injection also
 * requires CameraRollModule.isAffectHand, so that pass can stay level while the other tilts.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.movement.cameraroll;

import dev.ua._klaidi4_.astrion.client.module.impl.movement.cameraroll.CameraRollModule;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * The AFTER shift puts the rotation on top of whatever method_3198 has just pushed into the
     * matrices, rather than before it.
     */
    @Inject(method = "method_3188", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_3198(Lnet/minecraft/class_4587;F)V", shift = At.Shift.AFTER))
    private void astrion$onRenderWorldCameraRoll(float tickDelta, long limitTime, class_4587 matrices, CallbackInfo ci) {
        float roll = CameraRollModule.getRoll();
        // A roll of exactly zero skips the multiply and leaves the matrices untouched, while a
        // roll of 15 rotates them 15 degrees about field_40718's axis.
        if (roll != 0.0f) {
            matrices.method_22907(class_7833.field_40718.rotationDegrees(roll));
        }
    }

    @Inject(method = "method_3172", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_3198(Lnet/minecraft/class_4587;F)V", shift = At.Shift.AFTER))
    private void astrion$onRenderHandCameraRoll(class_4587 matrices, class_4184 camera, float tickDelta, CallbackInfo ci) {
        // Returning here keeps this pass unrotated whenever the hand option is off, even if a roll
        // is set.
        if (!CameraRollModule.isAffectHand()) return;
        float roll = CameraRollModule.getRoll();
        if (roll != 0.0f) {
            matrices.method_22907(class_7833.field_40718.rotationDegrees(roll));
        }
    }
}
