/*
 * Tests the waypoints module end to end in a started test game. Keys are pressed by adding codes
 * to the shared TestGame.HELD set and ticking. Deaths are made by setting the player's health. HUD
 * drawing is checked by reading the calls captured by a recording renderer. The module instance is
 * static and shared by all tests, so each test first rejoins a world, clears held keys and saved
 * waypoints, resets settings and enables the module.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.utils.ProjectionUtils;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.util.List;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class WaypointsModuleTest {
    private static class_310 client;
    private static WaypointsModule waypoints;
    private static class_746 player;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        TestGame.useHeldKeys(client);
        // The cast fails if the module registered under the name "Waypoints" is of another type.
        waypoints = (WaypointsModule) AstrionEngine.getInstance().getModuleManager().get("Waypoints").get();
    }

    @BeforeEach
    void inAWorld() {
        GameHost.joinWorld(client);
        // Re-read after each join, because the tests write position and health straight into this
        // player.
        player = client.field_1724;
        TestGame.HELD.clear();
        waypoints.manager.getWaypoints().clear();
        waypoints.resetSettings();
        waypoints.setEnabled(true);
    }

    /** A press and release, one tick each, as the module polls the key. */
    private static void tap(int key) {
        TestGame.HELD.add(key);
        GameHost.tick(client);
        // Releasing for a whole tick matters. A key held across ticks counts as a single press, as
        // the first test shows with two ticks and one waypoint.
        TestGame.HELD.remove(key);
        GameHost.tick(client);
    }

    private static List<Waypoint> saved() {
        return waypoints.manager.getWaypoints();
    }

    @Test
    void theInstantKeySavesAWaypointAtThePlayersFeetAndTheOtherKeysOpenTheScreens() {
        player.x = 10.7;
        player.y = 64;
        player.z = -3.2;
        TestGame.HELD.add(GLFW.GLFW_KEY_N);
        GameHost.tick(client);
        GameHost.tick(client);
        assertEquals(1, saved().size(), "once per press");
        Waypoint wp = saved().get(0);
        assertEquals("Position", wp.getName());
        // Coordinates are floored, not truncated. 10.7 becomes 10 and -3.2 becomes -4, where
        // truncation would give -3.
        assertEquals(List.of(10.0, 64.0, -4.0), List.of(wp.getX(), wp.getY(), wp.getZ()));
        assertEquals("minecraft:overworld", wp.getDimension());
        assertEquals(0xFF10B981, wp.getColor());

        TestGame.HELD.clear();
        // The key is released for one tick so the next tap is seen as a new press.
        GameHost.tick(client);
        player.x = 20;
        tap(GLFW.GLFW_KEY_N);
        assertEquals(1, saved().size(), "overwritten");
        assertEquals(20.0, saved().get(0).getX());
        // This user waypoint's name only starts with "Position", so overwriting must not touch it.
        waypoints.manager.addWaypoint(new Waypoint("Position of the farm", 1, 64, 3, "minecraft:overworld", 0xFF3B82F6, "\uf015"));
        tap(GLFW.GLFW_KEY_N);
        // Before this tap the list was [Position, Position of the farm]. The old "Position" is
        // removed and the new one appended, which gives this order.
        assertEquals(List.of("Position of the farm", "Position"), saved().stream().map(Waypoint::getName).toList(), "the user's own is kept");

        tap(GLFW.GLFW_KEY_B);
        assertInstanceOf(QuickWaypointScreen.class, ((EngineScreenWrapper) client.field_1755).getWrappedScreen());
        client.method_1507(null);
        tap(GLFW.GLFW_KEY_M);
        assertInstanceOf(WaypointListScreen.class, ((EngineScreenWrapper) client.field_1755).getWrappedScreen());
        client.method_1507(null);
    }

    @Test
    void withoutOverwriteInstantWaypointsAreNumbered() {
        waypoints.settings.overwriteInstant.setValue(false);
        tap(GLFW.GLFW_KEY_N);
        tap(GLFW.GLFW_KEY_N);
        tap(GLFW.GLFW_KEY_N);
        // Only the first waypoint is unnumbered; numbering starts at #2.
        assertEquals(List.of("Position", "Position #2", "Position #3"), saved().stream().map(Waypoint::getName).toList());
    }

    @Test
    void eachDeathLeavesOneDeathWaypointReplacingTheLastUnlessToldNotTo() {
        player.x = 5.5;
        player.health = 0f;
        GameHost.tick(client);
        assertEquals(1, saved().size());
        assertEquals("Death", saved().get(0).getName());
        // Unlike the instant key, the death waypoint keeps the exact 5.5 rather than a floored
        // 10-style value.
        assertEquals(5.5, saved().get(0).getX());
        assertEquals("\uf54c", saved().get(0).getIcon());

        player.health = 20f;
        // Health is restored for a tick so the next zero counts as a new death.
        GameHost.tick(client);
        player.x = 7;
        player.health = 0f;
        GameHost.tick(client);
        assertEquals(1, saved().size());
        assertEquals(7.0, saved().get(0).getX());

        waypoints.settings.overwriteDeathWaypoint.setValue(false);
        player.health = 20f;
        GameHost.tick(client);
        player.health = 0f;
        GameHost.tick(client);
        // A second tick at zero health must not add another waypoint, so deaths are counted on the
        // change to zero.
        GameHost.tick(client);
        assertEquals(2, saved().size(), "kept, and still one per death");

        waypoints.settings.autoDeathWaypoint.setValue(false);
        player.health = 20f;
        GameHost.tick(client);
        player.health = 0f;
        GameHost.tick(client);
        assertEquals(2, saved().size(), "automatic death waypoint off");
    }

    /** As CoreHudMixin posts it: the framebuffer in the engine's logical units. */
    private static RecordingRenderer postHud() {
        float scale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        // Truncating division: for example, a 1708 by 960 framebuffer at scale 2 gives 854 by 480.
        int w = (int) (client.method_22683().method_4489() / scale), h = (int) (client.method_22683().method_4506() / scale);
        return RecordingRenderer.hud(1f, w, h);
    }

    @Test
    void aWaypointAheadIsDrawnAndExpandsAtTheCrosshair() {
        // What ProjectionMixin captures each frame: the view and a 70 degree perspective.
        ProjectionUtils.modelViewMatrix = new Matrix4f();
        ProjectionUtils.projectionMatrix = new Matrix4f().perspective((float) Math.toRadians(70), 854f / 480f, 0.05f, 1000f);
        // With an identity view the camera looks down -Z, so this point lies just ahead, near the
        // screen centre.
        waypoints.manager.addWaypoint(new Waypoint("Base", -0.5, -0.5, -10.5, "minecraft:overworld", 0xFF3B82F6, "\uf015"));
        // Same position as "Base" but in another dimension, so only the dimension setting decides
        // whether it shows.
        waypoints.manager.addWaypoint(new Waypoint("Fort", -0.5, -0.5, -10.5, "minecraft:the_nether", 0xFF3B82F6, "\uf005"));
        // At +Z, this point is behind a camera looking down -Z.
        waypoints.manager.addWaypoint(new Waypoint("Behind", 0, 0, 10, "minecraft:overworld", 0xFF3B82F6, "\uf004"));

        RecordingRenderer hud = postHud();
        // The recorded calls are the failure message, to show what was drawn instead.
        assertTrue(hud.drew("drawTextAligned[\uf015,"), hud.calls.toString());
        assertTrue(hud.drew("drawTextAligned[Base,"), "expanded at the screen centre");
        assertTrue(hud.drew("drawTextAligned[10m,"), "distance");
        assertFalse(hud.drew("Fort") || hud.drew("\uf005"), "other dimension hidden");
        assertFalse(hud.drew("\uf004"), "behind the camera");

        waypoints.settings.showOtherDimensions.setValue(true);
        RecordingRenderer all = postHud();
        assertTrue(all.drew("drawTextAligned[\uf005,"));

        waypoints.setEnabled(false);
        RecordingRenderer off = postHud();
        assertFalse(off.drew("\uf015"));
    }
}
