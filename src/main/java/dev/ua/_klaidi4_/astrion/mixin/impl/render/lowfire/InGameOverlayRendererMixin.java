/*
 * Lowers the fire overlay drawn by the static method_23070 while LowFireModule is enabled. The
 * HEAD hook pushes a matrix and shifts it down, and the RETURN hook pops it, so both must see the
 * same positive height to stay balanced.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.lowfire;

import dev.ua._klaidi4_.astrion.client.module.impl.render.lowfire.LowFireModule;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4603.class)
public class InGameOverlayRendererMixin {

    @Inject(method = "method_23070", at = @At("HEAD"), cancellable = true)
    private static void astrion$onRenderFire(class_310 client, class_4587 matrices, CallbackInfo ci) {
        if (LowFireModule.instance == null || !LowFireModule.instance.isEnabled()) return;

        float heightPercent = LowFireModule.getFireHeight();

        // A height of 0 or less cancels the draw, and no matrix is pushed.
        if (heightPercent <= 0.0F) {
            ci.cancel();
            return;
        }

        // At 60 percent the offset is 0.4 and the shift is −0.2; at 100 percent there is no shift.
        float offset = 1.0F - (heightPercent / 100.0F);

        matrices.method_22903();
        matrices.method_22904(0.0, -offset * 0.5, 0.0);
    }

    @Inject(method = "method_23070", at = @At("RETURN"))
    private static void astrion$onRenderFireTail(class_310 client, class_4587 matrices, CallbackInfo ci) {
        if (LowFireModule.instance == null || !LowFireModule.instance.isEnabled()) return;

        float heightPercent = LowFireModule.getFireHeight();

        if (heightPercent > 0.0F) {
            matrices.method_22909();
        }
    }
}
