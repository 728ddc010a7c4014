/*
 * Takes over method_3198 when HurtCameraModule is enabled and its intensity is not exactly 1,
 * redoing the death roll and scaling the hurt tilt by that intensity. At 1, or when the module is
 * disabled, the original method runs.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.hurtcamera;

import dev.ua._klaidi4_.astrion.client.module.impl.render.hurtcamera.HurtCameraModule;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class HurtCameraMixin {

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onBobViewWhenHurt(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        if (HurtCameraModule.instance == null || !HurtCameraModule.instance.isEnabled()) return;

        float mult = HurtCameraModule.getIntensity();
        if (mult == 1.0F) return;

        // From here on the original never runs, so a camera entity that is not a class_1309 gets
        // no rotation at all.
        ci.cancel();

        class_310 client = class_310.method_1551();
        if (!(client.method_1560() instanceof class_1309)) return;

        class_1309 livingEntity = (class_1309) client.method_1560();
        float hurtProgress = (float)livingEntity.field_6235 - tickDelta;

        if (livingEntity.method_29504()) {
            // Capped at 20, so the roll grows from 40 − 8000/200 = 0 degrees to 40 − 8000/220 ≈
            // 3.6 degrees.
            float deathProgress = Math.min((float)livingEntity.field_6213 + tickDelta, 20.0F);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(40.0F - 8000.0F / (deathProgress + 200.0F)));
        }

        // An intensity of 0 keeps the death roll but drops the hurt tilt.
        if (hurtProgress < 0.0F || mult == 0.0F) return;

        hurtProgress = hurtProgress / (float)livingEntity.field_6254;
        hurtProgress = class_3532.method_15374(hurtProgress * hurtProgress * hurtProgress * hurtProgress * (float)Math.PI);

        float yaw = livingEntity.method_36454();

        // Turning by −yaw, tilting, then turning back by yaw makes the tilt follow the entity's
        // facing; an intensity of 0.5 gives 7 degrees per unit of hurtProgress instead of 14.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(-hurtProgress * 14.0F * mult));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw));
    }
}
