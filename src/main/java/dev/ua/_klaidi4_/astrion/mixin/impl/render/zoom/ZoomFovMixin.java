/*
 * Multiplies what class_757's method_3196 returns by a factor that eases toward 1 / zoom factor
 * while the Zoom module is enabled and its key is held, and back toward 1 otherwise. The factor
 * and its last update time are fields of the target instance, so easing carries across calls. A
 * thrown error leaves the return value as computed.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.zoom;

import dev.ua._klaidi4_.astrion.client.module.impl.render.zoom.ZoomModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public class ZoomFovMixin {
    private double currentFovMult = 1.0;
    private long lastTime = System.currentTimeMillis();

    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true, require = 0)
    private void astrion$onGetFov(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Double> cir) {
        try {
            if (AstrionEngine.getInstance() == null || !AstrionEngine.getInstance().isInitialized()) return;
            Module m = AstrionEngine.getInstance().getModuleManager().get("Zoom").orElse(null);
            if (!(m instanceof ZoomModule)) return;

            ZoomModule zoom = (ZoomModule) m;
            double targetMult = 1.0;

            if (zoom.isEnabled() && zoom.isActionKeyHeld()) {
                double baseFactor = zoom.getZoomFactor();
                double activeFactor = baseFactor + zoom.getScrollOffset();
                // Base factor plus scroll offset, kept in [1, 30]. For example, factor 4 with
                // offset 2 gives 6, for a target of about 0.167; the target stays within [1/30,
                // 1].
                if (activeFactor < 1.0) activeFactor = 1.0;
                if (activeFactor > 30.0) activeFactor = 30.0;
                targetMult = 1.0 / activeFactor;
            } else {
                zoom.resetScrollOffset();
            }

            long now = System.currentTimeMillis();
            float dt = (now - lastTime) / 1000.0f;

            // Calls less than a millisecond apart skip the update and keep lastTime, so elapsed
            // time adds up. Gaps above 0.1 s count as 0.1 s.
            if (dt > 0.001f) {
                if (dt > 0.1f) dt = 0.1f;
                double lerpSpeed = 14.0;
                // Frame-rate independent easing: at dt 0.05 it closes 1 - e^-0.7, about 50% of the
                // gap; at the 0.1 cap it closes about 75%.
                double smoothFactor = 1.0 - Math.exp(-lerpSpeed * dt);
                currentFovMult += (targetMult - currentFovMult) * smoothFactor;
                lastTime = now;
            }

            // Snapping to exactly 1.0 lets the next check stop scaling, instead of applying
            // something like 0.9995 indefinitely.
            if (Math.abs(currentFovMult - 1.0) < 0.001 && targetMult == 1.0) currentFovMult = 1.0;
            if (currentFovMult != 1.0) cir.setReturnValue(cir.getReturnValue() * currentFovMult);
        } catch (Throwable ignored) {}
    }
}
