/*
 * Drives the Waypoints module's quick-add screen, list screen and settings-panel editor with
 * clicks, typing and key presses, then checks the manager's saved waypoints. Each test starts in a
 * newly joined world with the player at (10.7, 64, −3.2) and no waypoints. Screens are opened
 * through the platform and rendered once so their fade-in ends. After a screen closes, one more
 * render lets the fade-out finish before the current screen is checked for null.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.AnimatedOverlay;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/** The quick-add and list screens the module's keys open, and the editor in its settings panel. */
class WaypointScreensTest {
    private static class_310 client;
    private static WaypointsModule waypoints;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        waypoints = (WaypointsModule) AstrionEngine.getInstance().getModuleManager().get("Waypoints").get();
    }

    @BeforeEach
    void inAWorld() {
        GameHost.joinWorld(client);
        client.field_1724.x = 10.7;
        client.field_1724.y = 64;
        client.field_1724.z = -3.2;
        // All tests share the manager, so its list is emptied before each one.
        waypoints.manager.getWaypoints().clear();
    }

    private static List<Waypoint> saved() {
        return waypoints.manager.getWaypoints();
    }

    /** Opens the screen as the module's key does, and lets its fade-in finish. */
    private static AnimatedOverlay open(AnimatedOverlay screen) {
        AstrionEngine.getInstance().getPlatform().openScreen(screen);
        screen.render(new RecordingRenderer().renderer, 0, 0, 1f);
        return screen;
    }

    private static void type(Component ui, String text) {
        for (char c : text.toCharArray()) ui.onCharTyped(c);
    }

    @Test
    void theQuickScreenSavesTheNamedWaypointOnEnterAndCloses() {
        AnimatedOverlay quick = open(new QuickWaypointScreen(waypoints));
        // Clicks are placed relative to the 400 × 230 panel centred on the screen.
        float px = (quick.getWidth() - 400) / 2f, py = (quick.getHeight() - 230) / 2f;
        quick.onMouseClick(px + 40, py + 90, 0);        // name field
        type(quick, "Mine");
        quick.onMouseClick(px + 300, py + 90, 0);       // dimension: Nether
        // Enter is sent as a real key event through GameHost; it saves the waypoint and starts the
        // close.
        GameHost.key(client, GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_PRESS, 0);

        // The prefilled coordinates are the player's position cut toward zero: 10.7 gives 10 and
        // −3.2 gives −3, not the −4 that flooring would give.
        assertEquals(1, saved().size());
        Waypoint wp = saved().get(0);
        assertEquals("Mine", wp.getName());
        assertEquals(List.of(10.0, 64.0, -3.0), List.of(wp.getX(), wp.getY(), wp.getZ()), "the prefilled fields");
        assertEquals("minecraft:the_nether", wp.getDimension());
        quick.render(new RecordingRenderer().renderer, 0, 0, 1f);
        assertNull(client.field_1755, "closed after the fade");
    }

    @Test
    void theListConvertsAndDeletesWaypointsAndItsKeyClosesIt() {
        waypoints.manager.addWaypoint(new Waypoint("Base", 100, 64, -20, "minecraft:overworld", -1, "\uf015"));
        waypoints.manager.addWaypoint(new Waypoint("Mine", 0, 12, 0, "minecraft:overworld", -1, "\uf005"));
        AnimatedOverlay list = open(new WaypointListScreen(waypoints));
        // The list panel is 450 × 320 and centred; the first row's icons sit at y 67 and the
        // second row's 50 lower, at 117.
        float px = (list.getWidth() - 450) / 2f, py = (list.getHeight() - 320) / 2f;
        list.onMouseClick(px + 400, py + 67, 0);        // convert icon of the first row
        // Convert goes from Overworld to Nether to End, and entering the Nether divides x and z by
        // 8 and floors them: 100 / 8 = 12.5 gives 12, and −20 / 8 = −2.5 gives −3.
        Waypoint base = saved().get(0);
        assertEquals("minecraft:the_nether", base.getDimension());
        assertEquals(List.of(12.0, -3.0), List.of(base.getX(), base.getZ()));
        // Going from Nether to End multiplies back by 8, so 12 and −3 become 96 and −24; the
        // earlier rounding is not undone.
        list.onMouseClick(px + 400, py + 67, 0);
        assertEquals("minecraft:the_end", base.getDimension());
        assertEquals(List.of(96.0, -24.0), List.of(base.getX(), base.getZ()));

        list.onMouseClick(px + 435, py + 117, 0);       // delete icon of the second row
        assertEquals(List.of(base), saved());
        // The list's own key M closes it, and the render after the press finishes the fade.
        GameHost.key(client, GLFW.GLFW_KEY_M, 0, GLFW.GLFW_PRESS, 0);
        list.render(new RecordingRenderer().renderer, 0, 0, 1f);
        assertNull(client.field_1755);
    }

    @Test
    void theEditorAddsEditsConvertsAndDeletesWaypoints() {
        // The click GUI's settings panel asks for the module's own panel and places it.
        Component ui = waypoints.getSettingsUI(600);
        ui.setPosition(0, 0);
        // With the panel at (0, 0), the editor's input row sits at y 48.
        ui.onMouseClick(400, 48, 0);                   // name field
        type(ui, "Base");
        ui.onMouseClick(199, 48, 0);                   // icon picker, then its second icon
        ui.onMouseClick(199, 85, 0);
        ui.onMouseClick(237, 48, 0);                   // colour picker, then its third colour
        ui.onMouseClick(249, 81, 0);
        ui.onMouseClick(300, 48, 1);                   // dimension, one step back: End
        ui.onMouseClick(550, 48, 0);                   // add
        // As on the quick screen, the coordinates come from the player's position cut toward zero.
        assertEquals(1, saved().size());
        Waypoint wp = saved().get(0);
        assertEquals("Base", wp.getName());
        assertEquals(List.of(10.0, 64.0, -3.0), List.of(wp.getX(), wp.getY(), wp.getZ()), "the player's block");
        assertEquals("minecraft:the_end", wp.getDimension());
        assertEquals("\uf015", wp.getIcon());
        assertEquals(0xFFF59E0B, wp.getColor());

        ui.onMouseClick(550, 100, 0);                  // edit icon of the row
        ui.onMouseClick(400, 48, 0);
        // Four backspaces clear the four letters of "Base" before the new name is typed.
        for (int i = 0; i < 4; i++) ui.onKeyPress(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        type(ui, "Camp");
        ui.onMouseClick(550, 48, 0);                   // save
        // The list still holds the same object, so saving an edit changes the waypoint in place
        // and keeps its dimension.
        assertEquals(List.of(wp), saved());
        assertEquals("Camp", wp.getName());
        assertEquals("minecraft:the_end", wp.getDimension());

        ui.onMouseClick(520, 100, 0);                  // convert: End to Overworld
        // From the End, convert wraps round to the Overworld, closing the cycle seen on the list
        // screen.
        assertEquals("minecraft:overworld", wp.getDimension());
        ui.onMouseClick(580, 100, 0);                  // delete
        assertTrue(saved().isEmpty());
    }
}
