/*
 * Takes over method_5872 of class_1297 while free look is active, turning the cursor deltas into
 * FreeLookModule.cameraYaw and cameraPitch, which the camera mixin then reads, instead of letting
 * the entity turn.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.freelook;

import dev.ua._klaidi4_.astrion.client.module.impl.render.freelook.FreeLookModule;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public class FreeLookEntityMixin {

    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onLookDirection(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        // Identity with field_1724 of the class_310 instance limits this to that one entity, and
        // calls on any other entity run normally.
        if (FreeLookModule.active && (Object) this == class_310.method_1551().field_1724) {
            // Each delta unit turns 0.15 degrees, so a delta of 10 adds 1.5 to yaw. Pitch moves
            // the same way and is clamped to [-90, 90].
            FreeLookModule.cameraYaw += (float) cursorDeltaX * 0.15F;
            FreeLookModule.cameraPitch += (float) cursorDeltaY * 0.15F;
            FreeLookModule.cameraPitch = Math.max(-90, Math.min(90, FreeLookModule.cameraPitch));
            // Cancelling skips the original body, so the entity's own rotation stays fixed while
            // only the camera values move.
            ci.cancel();
        }
    }
}
