/*
 * Replaces the scoreboard drawing. When the HideHUD scoreboard flag is set, method_1757 is always
 * cancelled. Otherwise, while ScoreboardModule is active, the module draws the real scoreboard in
 * its place. While the HUD editor is open, a dummy is drawn at the head of method_1753 instead.
 * require = 0 lets both hooks fail to match without an error.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.scoreboard;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.scoreboard.ScoreboardModule;

import net.minecraft.class_266;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudScoreboardMixin {

    @Inject(method = "method_1757", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRenderScoreboard(class_332 context, class_266 objective, CallbackInfo ci) {
        if (HideHudModule.shouldHideScoreboard()) {
            ci.cancel();
            return;
        }

        if (ScoreboardModule.isActive()) {
            // Cancelled even while the editor is open, so the vanilla board never appears next to
            // the dummy.
            ci.cancel();
            if (!HudEditorScreen.isOpen) {
                ScoreboardModule.instance.renderRealScoreboard(context, objective);
            }
        }
    }

    @Inject(method = "method_1753", at = @At("HEAD"), require = 0)
    private void astrion$onRenderDummyScoreboard(class_332 context, float tickDelta, CallbackInfo ci) {
        // Показываем "заглушку" только если редактор открыт
        if (ScoreboardModule.isActive() && HudEditorScreen.isOpen) {
            ScoreboardModule.instance.renderDummyScoreboard(context);
        }
    }

}
