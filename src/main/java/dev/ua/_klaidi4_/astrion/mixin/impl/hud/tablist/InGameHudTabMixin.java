/*
 * Suppresses parts of class_329's rendering while mc.field_1690.field_1907.method_1434() returns
 * true and TabListModule is active with its hide-HUD option on. A single private check combines
 * these three conditions. A redirect blanks the slot-1 lookup through method_1189, and eight HEAD
 * injections cancel their target methods outright. Every hook re-checks the conditions on each
 * call, so nothing is suppressed once any of them turns false.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.tablist;

import dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist.TabListModule;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudTabMixin {

    /**
     * Fetches the client through class_310.method_1551 on every call rather than caching it. The
     * && chain skips both module checks whenever method_1434 returns false.
     */
    private boolean astrion$shouldHideHud() {
        class_310 mc = class_310.method_1551();
        return mc.field_1690.field_1907.method_1434() &&
                TabListModule.isActive() && TabListModule.isHideHud();
    }

    @Redirect(
            method = "method_1753",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_269;method_1189(I)Lnet/minecraft/class_266;")
    )
    private class_266 astrion$hideScoreboardOnTab(class_269 scoreboard, int slot) {
        // Only slot 1 is replaced by null, and only while the check holds. Every other slot, and
        // slot 1 otherwise, still goes to the real method_1189.
        if (slot == 1 && astrion$shouldHideHud()) return null;
        return scoreboard.method_1189(slot);
    }

    /**
     * Cancelling at HEAD skips the whole target method for that call. The seven injections below
     * repeat this with other targets.
     */
    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true)
    private void astrion$hideHotbar(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }

    @Inject(method = "method_1760", at = @At("HEAD"), cancellable = true)
    private void astrion$hideStatusBars(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }

    @Inject(method = "method_1741", at = @At("HEAD"), cancellable = true)
    private void astrion$hideMountHealth(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }

    @Inject(method = "method_1752", at = @At("HEAD"), cancellable = true)
    private void astrion$hideMountJumpBar(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }

    @Inject(method = "method_1754", at = @At("HEAD"), cancellable = true)
    private void astrion$hideExperienceBar(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }

    @Inject(method = "method_1749", at = @At("HEAD"), cancellable = true)
    private void astrion$hideHeldItemTooltip(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void astrion$hideStatusEffects(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }

    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void astrion$hideCrosshair(CallbackInfo ci) {
        if (astrion$shouldHideHud()) ci.cancel();
    }
}
