/*
 * Steers method_19321 of class_4184 by FreeLookModule state. While FreeLookModule.active is set,
 * the yaw and pitch it passes to method_19325 become the module's cameraYaw and cameraPitch, and
 * its first method_19318 call gets FreeLookModule.getDistance() as its argument. Both hooks read
 * the same flag, so they switch together, and when it is clear the original values pass through.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.freelook;

import dev.ua._klaidi4_.astrion.client.module.impl.render.freelook.FreeLookModule;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_4184.class)
public abstract class FreeLookCameraMixin {

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * The whole call is replaced, so both branches must call method_19325 themselves or the
     * rotation would never be set.
     */
    @Redirect(method = "method_19321",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_4184;method_19325(FF)V"),
            require = 0)
    private void astrion$redirectSetRotation(class_4184 instance, float originalYaw, float originalPitch) {
        if (FreeLookModule.active) {
            this.method_19325(FreeLookModule.cameraYaw, FreeLookModule.cameraPitch);
        } else {
            this.method_19325(originalYaw, originalPitch);
        }
    }

    @ModifyArg(method = "method_19321",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_4184;method_19318(D)D",
                    ordinal = 0),
            require = 0)
    private double astrion$changeDistance(double desiredCameraDistance) {
        if (FreeLookModule.active) {
            return FreeLookModule.getDistance();
        }
        return desiredCameraDistance;
    }
}
