/*
 * Tests ToggleSneak: each tap of left shift, counted on the next tick, flips the module's sneaking
 * state, and while enabled and sneaking the player reports method_5715() true. Presses made while
 * disabled, several presses in one tick and a press pending when the module is re-enabled are each
 * checked. The shared client joins a world once, and each test disables the module at its end.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.movement;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.module.impl.movement.togglesneak.ToggleSneakModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class ToggleSneakModuleTest {
    private static class_310 client;
    private static ToggleSneakModule toggleSneak;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        GameHost.joinWorld(client);
        toggleSneak = (ToggleSneakModule) AstrionEngine.getInstance().getModuleManager().get("ToggleSneak").get();
    }

    /** A press and release of the sneak key (left shift) as the host routes it to the key bindings. */
    private static void tapShift() {
        GameHost.key(client, GLFW.GLFW_KEY_LEFT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.key(client, GLFW.GLFW_KEY_LEFT_SHIFT, 0, GLFW.GLFW_RELEASE, 0);
    }

    @Test
    void aTapOfTheSneakKeyTurnsSneakOnUntilTheNextTap() {
        toggleSneak.setEnabled(true);
        // Press and release both land before the tick, so the module must catch the press, not a
        // held key.
        tapShift();
        GameHost.tick(client);
        // KeyboardInputMixin forces the input's sneak flag while the module is enabled and sneaking.
        assertTrue(ToggleSneakModule.instance.isEnabled() && ToggleSneakModule.instance.isSneaking());
        assertTrue(client.field_1724.method_5715());

        tapShift();
        GameHost.tick(client);
        assertFalse(toggleSneak.isSneaking());
        toggleSneak.setEnabled(false);
    }

    @Test
    void pressesCountOncePerTickAndNoneCarryIntoEnabling() {
        tapShift();
        GameHost.tick(client);
        toggleSneak.setEnabled(true);
        // The earlier tap was used up by a tick while disabled, so enabling afterwards finds no
        // pending press.
        GameHost.tick(client);
        assertFalse(toggleSneak.isSneaking(), "a press while disabled");

        tapShift();
        tapShift();
        GameHost.tick(client);
        // Two taps before one tick count as one press, so sneak turns on rather than back off.
        assertTrue(toggleSneak.isSneaking(), "two presses in one tick toggle once");

        tapShift();
        toggleSneak.setEnabled(false);
        // Turning the module off and on between the tap and the tick clears both the sneaking
        // state and the pending press.
        toggleSneak.setEnabled(true);
        GameHost.tick(client);
        assertFalse(toggleSneak.isSneaking(), "disabling ends sneak and drops the press");
        toggleSneak.setEnabled(false);
    }
}
