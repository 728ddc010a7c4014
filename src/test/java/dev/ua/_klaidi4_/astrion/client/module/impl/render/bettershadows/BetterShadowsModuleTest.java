package dev.ua._klaidi4_.astrion.client.module.impl.render.bettershadows;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BetterShadowsModuleTest {

    @Test
    void theShadowHooksReadColourAlphaSizeAndFilterFromTheSettings() throws Exception {
        TestGame.start();
        BetterShadowsModule shadows = (BetterShadowsModule) AstrionEngine.getInstance().getModuleManager().get("BetterShadows").get();
        assertFalse(BetterShadowsModule.isActive());
        shadows.setEnabled(true);
        assertTrue(BetterShadowsModule.isActive());
        assertEquals(0xFF3F13E2, BetterShadowsModule.getColor());
        assertEquals(2.0f, BetterShadowsModule.getSizeMultiplier());

        shadows.settings.color.setValue(0xFF00FF00);
        shadows.settings.alpha.setValue(90.0);
        shadows.settings.size.setValue(4.5);
        shadows.settings.onlyPlayers.setValue(true);
        assertEquals(0xFF00FF00, BetterShadowsModule.getColor());
        assertEquals(90, BetterShadowsModule.getAlpha());
        assertEquals(4.5f, BetterShadowsModule.getSizeMultiplier());
        assertTrue(BetterShadowsModule.isOnlyPlayers());
    }
}
