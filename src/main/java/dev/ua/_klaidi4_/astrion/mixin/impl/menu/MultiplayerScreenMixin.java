/*
 * Appends an account button to class_500's screen at the end of its method_25426, after the
 * screen's own widgets are set up. The label is looked up through Translator under the key
 * ui.menu.accounts.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.menu;

import dev.ua._klaidi4_.astrion.client.gui.account.AccountSwitcherScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_500.class)
public abstract class MultiplayerScreenMixin extends class_437 {

    protected MultiplayerScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void astrion$addAccountButton(CallbackInfo ci) {
        // The engine instance is fetched when the button is pressed, not when it is built, and
        // each press opens a fresh AccountSwitcherScreen.
        class_4185 accountBtn = class_4185.method_46430(class_2561.method_43470(Translator.get("ui.menu.accounts")), button -> AstrionEngine.getInstance().getPlatform().openScreen(new AccountSwitcherScreen())).method_46434(5, 5, 100, 20).method_46431();
        
        method_37063(accountBtn);
    }
}
