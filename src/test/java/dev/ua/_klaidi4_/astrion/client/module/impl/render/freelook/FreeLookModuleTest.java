/*
 * Drives the free look module through game ticks and checks the perspective and the static camera
 * state the module keeps. The keys held come from a set the test controls. Before each test the
 * held keys are cleared, the settings reset, the module enabled and the game put in first person.
 * Holding the bound key switches to third person, with the camera taken from the player's yaw and
 * pitch. Releasing the key, or disabling the module during a hold, brings first person back.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.freelook;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.Set;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class FreeLookModuleTest {
    private static class_310 client;
    private static FreeLookModule freeLook;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        // From here the tests press and release keys by adding to and clearing TestGame.HELD, then
        // ticking.
        TestGame.useHeldKeys(client);
        GameHost.joinWorld(client);
        freeLook = (FreeLookModule) AstrionEngine.getInstance().getModuleManager().get("FreeLook").get();
    }

    @BeforeEach
    void firstPerson() {
        TestGame.HELD.clear();
        freeLook.resetSettings();
        freeLook.setEnabled(true);
        client.field_1690.method_31043(class_5498.field_26664);
    }

    @Test
    void holdingTheBoundKeyOrbitsABackCameraFromThePlayersViewUntilReleased() {
        client.field_1724.method_36456(30f);
        client.field_1724.method_36457(10f);
        TestGame.HELD.add(GLFW.GLFW_KEY_G);
        GameHost.tick(client);
        // G is held but no action key is bound by default, so the tick changes nothing.
        assertFalse(FreeLookModule.active, "no action key by default");

        freeLook.settings.actionBind.setKey(GLFW.GLFW_KEY_G);
        GameHost.tick(client);
        assertTrue(FreeLookModule.active);
        assertSame(class_5498.field_26665, client.field_1690.method_31044());
        // The camera starts from the player's yaw 30 and pitch 10 set above, at the default
        // distance 4.0.
        assertEquals(30f, FreeLookModule.cameraYaw);
        assertEquals(10f, FreeLookModule.cameraPitch);
        assertEquals(4.0, FreeLookModule.getDistance());

        TestGame.HELD.clear();
        GameHost.tick(client);
        // One tick with no key held ends the hold and puts first person back.
        assertFalse(FreeLookModule.active);
        assertSame(class_5498.field_26664, client.field_1690.method_31044());
    }

    @Test
    void disablingRestoresThePerspectiveOnlyDuringAHold() {
        freeLook.settings.actionBind.setKey(GLFW.GLFW_KEY_G);
        client.field_1690.method_31043(class_5498.field_26665);
        GameHost.tick(client);
        freeLook.setEnabled(false);
        // Outside a hold, disabling leaves the perspective as set, here third person.
        assertSame(class_5498.field_26665, client.field_1690.method_31044(), "idle: left alone");

        client.field_1690.method_31043(class_5498.field_26664);
        freeLook.setEnabled(true);
        TestGame.HELD.add(GLFW.GLFW_KEY_G);
        GameHost.tick(client);
        assertSame(class_5498.field_26665, client.field_1690.method_31044());
        freeLook.setEnabled(false);
        assertFalse(FreeLookModule.active);
        // During a hold, disabling ends it and restores the first person view it replaced.
        assertSame(class_5498.field_26664, client.field_1690.method_31044());
    }
}
