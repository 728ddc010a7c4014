/*
 * Captures the two matrices ProjectionUtils needs just before method_3188 calls method_3172: a
 * copy of the top entry's matrix from the class_4587 stack, and a matrix that method_22973 builds
 * from method_3196's result. Both are written to static fields, so each call replaces the previous
 * pair.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.waypoints;

import dev.ua._klaidi4_.astrion.client.utils.ProjectionUtils;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public abstract class ProjectionMixin {
    @Shadow public abstract class_4184 method_19418();
    @Shadow public abstract double method_3196(class_4184 camera, float tickDelta, boolean changingFov);
    @Shadow public abstract Matrix4f method_22973(double fov);

    @Inject(method = "method_3188", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_3172(Lnet/minecraft/class_4587;Lnet/minecraft/class_4184;F)V"))
    private void astrion$captureMatrices(float tickDelta, long limitTime, class_4587 matrices, CallbackInfo ci) {
        // The matrix is copied with new Matrix4f, so later changes to the stack entry do not
        // change the stored value.
        ProjectionUtils.modelViewMatrix = new Matrix4f(matrices.method_23760().method_23761());
        // Because ZoomFovMixin also hooks method_3196 at return, this call passes through that
        // hook too, so the zoom multiplier is part of the captured projection.
        ProjectionUtils.projectionMatrix = method_22973(method_3196(method_19418(), tickDelta, true));
    }
}
