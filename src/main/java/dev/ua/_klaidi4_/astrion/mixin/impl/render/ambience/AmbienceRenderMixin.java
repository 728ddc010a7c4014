/*
 * Cancels class_761.method_3259 at its head whenever isShowClouds is false, so none of that method
 * runs; when it is true the original proceeds. The descriptor pins the overload taking a
 * class_4587, a Matrix4f, a float and three doubles.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;

import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class AmbienceRenderMixin {

    @Inject(method = "method_3259(Lnet/minecraft/class_4587;Lorg/joml/Matrix4f;FDDD)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRenderClouds(class_4587 matrices, Matrix4f projectionMatrix, float tickDelta, 
                                         double cameraX, double cameraY, double cameraZ, CallbackInfo ci) {
        if (!AmbienceModule.isShowClouds()) {
            ci.cancel();
        }
    }
}
