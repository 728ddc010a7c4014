/*
 * Checks the gamma multiplier that the fullbright module reports while enabled.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.fullbright;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FullbrightModuleTest {

    @Test
    void gammaIsTheSettingTimesATenthWhileEnabled() throws Exception {
        TestGame.start();
        FullbrightModule fullbright = (FullbrightModule) AstrionEngine.getInstance().getModuleManager().get("Fullbright").get();
        assertFalse(FullbrightModule.isActive(), "off by default: SimpleOptionMixin keeps the game's gamma");

        fullbright.setEnabled(true);
        assertTrue(FullbrightModule.isActive());
        // A result of 5.0 means a default setting of 50; the setting 100 gives 10.0, a tenth of
        // it.
        assertEquals(5.0f, FullbrightModule.getGammaMultiplier(), 1e-6f);
        fullbright.settings.gammaMultiplier.setValue(100.0);
        assertEquals(10.0f, FullbrightModule.getGammaMultiplier(), 1e-6f);
    }
}
