/*
 * Checks that the HideHUD module cancels the game's draw hooks only while it is on, and only for
 * the parts whose flags are set. Each mixin HEAD hook is called by reflection with a cancellable
 * CallbackInfo, and the result is whether it was cancelled. Chat, Astrion HUD and notification
 * hiding are read through the module's static getters.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.mixin.impl.hud.buffs.InGameHudEffectsMixin;
import dev.ua._klaidi4_.astrion.mixin.impl.hud.scoreboard.InGameHudScoreboardMixin;
import dev.ua._klaidi4_.astrion.mixin.impl.hud.smoothhotbar.HotbarHudMixin;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The vanilla HUD parts are hidden by cancelling the game's draw calls at their head; CoreHudMixin
 * and ChatHudMixin ask the getters.
 */
class HideHudModuleTest {

    /** Runs a mixin's HEAD hook as the game would, with nulls for the game's arguments. */
    static boolean cancels(Object mixin, String hook) throws Exception {
        // Takes the first declared method with that name, so hook names must be unique within each
        // mixin.
        Method m = Arrays.stream(mixin.getClass().getDeclaredMethods()).filter(x -> x.getName().equals(hook)).findFirst().orElseThrow();
        // Lets private hook methods be invoked.
        m.setAccessible(true);
        Object[] args = new Object[m.getParameterCount()];
        // Primitive parameters get zeros, because a null would fail unboxing; reference parameters
        // stay null.
        for (int i = 0; i < args.length; i++) {
            Class<?> type = m.getParameterTypes()[i];
            if (type == int.class) args[i] = 0;
            if (type == float.class) args[i] = 0f;
        }
        CallbackInfo ci = new CallbackInfo(hook, true);
        // The hook's last parameter must be the CallbackInfo; created cancellable, it records
        // whether the hook cancelled.
        args[args.length - 1] = ci;
        m.invoke(mixin, args);
        return ci.isCancelled();
    }

    @Test
    void hidesTheChosenPartsWhileOn() throws Exception {
        TestGame.start();
        HideHudModule module = (HideHudModule) AstrionEngine.getInstance().getModuleManager().get("HideHUD").get();
        HotbarHudMixin hotbar = new HotbarHudMixin();
        InGameHudScoreboardMixin scoreboard = new InGameHudScoreboardMixin();
        InGameHudEffectsMixin effects = new InGameHudEffectsMixin();

        assertFalse(cancels(hotbar, "astrion$onRenderHotbarHide"), "off by default");
        assertFalse(HideHudModule.shouldHideChat());

        module.setEnabled(true);
        // With default flags, the hotbar, status bars, mount health, experience bar, mount jump
        // bar, scoreboard, effect overlay and chat are all hidden.
        assertTrue(cancels(hotbar, "astrion$onRenderHotbarHide"));
        assertTrue(cancels(hotbar, "astrion$onRenderStatusBars"));
        assertTrue(cancels(hotbar, "astrion$onRenderMountHealth"));
        assertTrue(cancels(hotbar, "astrion$onRenderExperienceBar"));
        assertTrue(cancels(hotbar, "astrion$onRenderMountJumpBar"));
        assertTrue(cancels(scoreboard, "astrion$onRenderScoreboard"));
        assertTrue(cancels(effects, "astrion$onRenderStatusEffectOverlay"));
        assertTrue(HideHudModule.shouldHideChat());
        assertFalse(HideHudModule.shouldHideAstrion() || HideHudModule.shouldHideNotifications(),
                "the Astrion HUD and notifications stay by default");

        // Each flag hides its own part only.
        for (var s : module.getSettings()) ((BooleanSetting) s).setValue(!((BooleanSetting) s).getValue());
        assertFalse(cancels(hotbar, "astrion$onRenderHotbarHide"));
        assertFalse(cancels(hotbar, "astrion$onRenderExperienceBar"));
        assertFalse(cancels(scoreboard, "astrion$onRenderScoreboard"));
        assertFalse(cancels(effects, "astrion$onRenderStatusEffectOverlay"));
        assertFalse(HideHudModule.shouldHideChat());
        assertTrue(HideHudModule.shouldHideAstrion() && HideHudModule.shouldHideNotifications());
        // Restoring only the stats flag brings back the status bar cancel and nothing else.
        module.getSettings().get(2).resetToDefault(); // stats
        assertTrue(cancels(hotbar, "astrion$onRenderStatusBars"));
        assertFalse(cancels(hotbar, "astrion$onRenderHotbarHide"));
    }
}
