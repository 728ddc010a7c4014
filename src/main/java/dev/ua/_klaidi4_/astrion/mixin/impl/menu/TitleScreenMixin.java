package dev.ua._klaidi4_.astrion.mixin.impl.menu;

import dev.ua._klaidi4_.astrion.client.gui.menu.CustomMenuScreen;
import dev.ua._klaidi4_.astrion.client.module.impl.settings.menu.CustomMenuModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    /**
     * Runs at HEAD of the title screen's render, when its init and the mods hooking it have added
     * all their buttons, so the custom menu finds them. With CustomMenu off the vanilla title screen
     * draws as usual.
     */
    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void astrion$showCustomMenu(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Checked on every render, so turning the module on or off takes effect on the next frame.
        if (CustomMenuModule.isCustomMenu()) {
            // The title screen is passed to the custom menu so that it can reach the title
            // screen's buttons.
            AstrionEngine.getInstance().getPlatform().openScreen(new CustomMenuScreen(this));
            // Cancelling skips the vanilla drawing for this frame, so the title screen never shows
            // under the custom menu.
            ci.cancel();
        }
    }
}
