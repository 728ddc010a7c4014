/*
 * Checks that the static switch read by the shadow hooks follows the module's enabled state: off
 * after the game starts, on once the module is enabled.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.bettershadows;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BetterShadowsModuleTest {

    @Test
    void theShadowHooksActWhileTheModuleIsEnabled() throws Exception {
        TestGame.start();
        BetterShadowsModule shadows = (BetterShadowsModule) AstrionEngine.getInstance().getModuleManager().get("BetterShadows").get();
        assertFalse(BetterShadowsModule.isActive());
        shadows.setEnabled(true);
        assertTrue(BetterShadowsModule.isActive());
    }
}
