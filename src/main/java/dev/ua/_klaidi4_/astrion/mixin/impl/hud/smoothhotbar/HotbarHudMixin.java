/*
 * Hides parts of the HUD based on HideHudModule flags and moves the hotbar selector for
 * SmoothHotbar. Each hide hook cancels its render method at its head. The hotbar flag covers
 * method_1759, the stats flag covers method_1760 and method_1741, and the XP flag covers
 * method_1754 and method_1752. The selector hook rewrites the x argument of one texture draw
 * inside method_1759.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.smoothhotbar;

import dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothhotbar.SmoothHotbarModule;

import net.minecraft.class_1316;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_329.class)
public class HotbarHudMixin {

    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true)
    private void astrion$onRenderHotbarHide(float tickDelta, class_332 context, CallbackInfo ci) {
        if (HideHudModule.shouldHideHotbar()) {
            ci.cancel();
        }
    }

    /**
     * require = 0 lets this and the later hooks match no target without failing the mixin; the
     * hook is then simply absent.
     */
    @Inject(method = "method_1760", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRenderStatusBars(class_332 context, CallbackInfo ci) {
        if (HideHudModule.shouldHideStats()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1741", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRenderMountHealth(class_332 context, CallbackInfo ci) {
        if (HideHudModule.shouldHideStats()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1754", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRenderExperienceBar(class_332 context, int x, CallbackInfo ci) {
        if (HideHudModule.shouldHideXp()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1752", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRenderMountJumpBar(class_1316 rideable, class_332 context, int x, CallbackInfo ci) {
        if (HideHudModule.shouldHideXp()) {
            ci.cancel();
        }
    }

    /**
     * The target descriptor is an identifier followed by six ints, so index 1 is x, 2 is y, and 3
     * to 6 are read below as u, v, width and height.
     */
    @ModifyArgs(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V"), require = 0)
    private void astrion$modifyHotbarSelection(Args args) {
        int u = args.get(3);
        int v = args.get(4);
        int width = args.get(5);
        int height = args.get(6);

        // Matching the selection texture slot (24x22 selector at 0,22)
        if (u == 0 && v == 22 && width == 24 && height == 22) {
            // instance is checked for null because it is read directly here.
            if (SmoothHotbarModule.instance != null
                    && SmoothHotbarModule.instance.isEnabled()) {
                
                int screenHalf = class_310.method_1551().method_22683().method_4486() / 2;
                // A fractional slot position, so the selector can sit between slots while it
                // slides.
                float currentOffset = SmoothHotbarModule.getRenderSlot();
                
                // Base position: center - 91 - 1 (to align with slots)
                int newX = (int) (screenHalf - 91 - 1 + currentOffset * 20.0f);
                args.set(1, newX);
            }
        }
    }

}
