/*
 * Checks the fire height the low fire module reports: 100 while off, the default of 50 once
 * enabled, and a value set after that.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.lowfire;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LowFireModuleTest {

    @Test
    void fireHeightIsTheSettingWhileEnabledAndFullOtherwise() throws Exception {
        TestGame.start();
        LowFireModule lowFire = (LowFireModule) AstrionEngine.getInstance().getModuleManager().get("LowFire").get();
        assertEquals(100f, LowFireModule.getFireHeight());

        lowFire.setEnabled(true);
        assertEquals(50f, LowFireModule.getFireHeight());
        lowFire.settings.height.setValue(20.0);
        assertEquals(20f, LowFireModule.getFireHeight());
    }
}
