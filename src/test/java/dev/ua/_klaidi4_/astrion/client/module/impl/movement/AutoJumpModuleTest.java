/*
 * Checks that AutoJump, once enabled, holds field_1903 down on a tick only when a world is joined,
 * and that disabling releases it at once without another tick.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.movement;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class AutoJumpModuleTest {

    @Test
    void holdsJumpInAWorldAndReleasesItWhenDisabled() throws Exception {
        class_310 client = TestGame.start();
        Module autoJump = AstrionEngine.getInstance().getModuleManager().get("AutoJump").get();
        autoJump.setEnabled(true);

        // A tick before any world is joined leaves the binding up even though the module is
        // enabled.
        GameHost.tick(client);
        assertFalse(client.field_1690.field_1903.method_1434(), "no world yet");

        GameHost.joinWorld(client);
        GameHost.tick(client);
        assertTrue(client.field_1690.field_1903.method_1434());

        autoJump.setEnabled(false);
        assertFalse(client.field_1690.field_1903.method_1434());
    }
}
