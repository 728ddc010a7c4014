/*
 * Checks getRenderSlot(), the position the hotbar selection is drawn at: with the module off it
 * equals the selected slot field_7545, with it on it moves over time from its last position toward
 * a newly selected slot, and turning the module off returns the selected slot at once.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothhotbar;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * HotbarHudMixin moves the selection frame to getRenderSlot() * 20 while the module is enabled.
 */
class SmoothHotbarModuleTest {

    @Test
    void theSelectionSlidesTowardTheSelectedSlot() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        SmoothHotbarModule module = (SmoothHotbarModule) AstrionEngine.getInstance().getModuleManager().get("SmoothHotbar").get();
        client.field_1724.method_31548().field_7545 = 2;
        assertEquals(2f, SmoothHotbarModule.getRenderSlot(), "off: the selected slot itself");

        module.setEnabled(true);
        module.settings.speed.setValue(1.0);
        client.field_1724.method_31548().field_7545 = 8;
        // The sleeps let real time pass between reads, since the slide follows elapsed time; at
        // speed 1.0 both reads must lie strictly between 2 and 8 and increase.
        Thread.sleep(20);
        float first = SmoothHotbarModule.getRenderSlot();
        Thread.sleep(20);
        float second = SmoothHotbarModule.getRenderSlot();
        assertTrue(2f < first && first < second && second < 8f, first + " then " + second);

        module.setEnabled(false);
        assertEquals(8f, SmoothHotbarModule.getRenderSlot());
    }
}
