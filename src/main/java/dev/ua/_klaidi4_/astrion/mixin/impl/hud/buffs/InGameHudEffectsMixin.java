/*
 * Cancels class_329.method_1765 at its start when the hide-HUD module asks for effects to be
 * hidden or the buffs module is active. Both injections use require = 0, so if a target method is
 * missing the mixin skips the injection instead of failing.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.buffs;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudEffectsMixin {

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRenderStatusEffectOverlay(class_332 context, CallbackInfo ci) {
        // Hide-HUD is checked first, and the early return skips the buffs check because the call
        // is already cancelled.
        if (dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule.shouldHideEffects()) {
            ci.cancel();
            return;
        }

        if (dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs.BuffsModule.isActive()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1753", at = @At("HEAD"), require = 0)
    private void astrion$onRenderDummyBuffs(class_332 context, float tickDelta, CallbackInfo ci) {
    }
}
