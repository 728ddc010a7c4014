/*
 * While the Zoom module is enabled and its action key is held, scroll input to class_312's
 * method_1598 goes to ZoomModule.onScroll and the original handler is cancelled. The module is
 * looked up by the name "Zoom" on every call. A missing or uninitialized engine, a non-ZoomModule
 * entry, or any thrown error leaves scrolling untouched.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.zoom;

import dev.ua._klaidi4_.astrion.client.module.impl.render.zoom.ZoomModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class ZoomMouseMixin {
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        try {
            if (AstrionEngine.getInstance() == null || !AstrionEngine.getInstance().isInitialized()) return;
            Module m = AstrionEngine.getInstance().getModuleManager().get("Zoom").orElse(null);
            if (!(m instanceof ZoomModule)) return;

            ZoomModule zoom = (ZoomModule) m;
            if (zoom.isEnabled() && zoom.isActionKeyHeld()) {
                // Only the vertical amount is forwarded, so horizontal scroll is dropped while
                // zooming.
                zoom.onScroll(vertical);
                ci.cancel();
            }
        } catch (Throwable ignored) {}
    }
}
