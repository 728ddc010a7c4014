package dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothchat;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * ChatHudMixin animates the chat and replaces the history cap of 100 only while isActive(), with
 * the speed and limit read from the module.
 */
class SmoothChatModuleTest {

    @Test
    void theChatMixinActsWhileTheModuleIsEnabled() throws Exception {
        TestGame.start();
        SmoothChatModule module = (SmoothChatModule) AstrionEngine.getInstance().getModuleManager().get("SmoothChat").get();
        // isActive is static and follows only the enabled state; no world is joined here.
        assertFalse(SmoothChatModule.isActive(), "off by default");
        module.setEnabled(true);
        assertTrue(SmoothChatModule.isActive());
    }
}
