/*
 * Tests ZoomModule against key state taken from TestGame.HELD: the zoom factor, the scroll offset
 * and the C key that toggles the module. The client and module are static and started once. Before
 * each test the held keys, the settings and the scroll offset are reset, so neither test depends
 * on what the other left behind.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.zoom;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.ModuleManager;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ZoomModuleTest {
    private static class_310 client;
    private static ZoomModule zoom;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        // From here the client's key queries answer from HELD, which the tests fill directly.
        TestGame.useHeldKeys(client);
        // Looked up by name, as ZoomFovMixin and ZoomMouseMixin do.
        zoom = (ZoomModule) AstrionEngine.getInstance().getModuleManager().get("Zoom").get();
    }

    @BeforeEach
    void release() {
        TestGame.HELD.clear();
        zoom.resetSettings();
        zoom.resetScrollOffset();
    }

    @Test
    void theFactorAppliesWhileLeftAltIsHeldAndTheWheelAddsToIt() {
        assertTrue(zoom.isEnabled(), "enabled by default");
        assertFalse(zoom.isActionKeyHeld());

        TestGame.HELD.add(GLFW.GLFW_KEY_LEFT_ALT);
        assertTrue(zoom.isActionKeyHeld());
        assertEquals(4.0, zoom.getZoomFactor());
        zoom.onScroll(3.0);
        zoom.onScroll(1.0);
        zoom.onScroll(-1.0);
        // Scrolls of 3.0, 1.0 and -1.0 add up to 3.0 yet leave an offset of 0.5, so the offset is
        // not the raw sum of the wheel amounts.
        assertEquals(0.5, zoom.getScrollOffset());

        zoom.settings.factor.setValue(10.0);
        assertEquals(10.0, zoom.getZoomFactor());
    }

    @Test
    void theWheelCountsOnlyWhileZoomingAndCTogglesTheModule() {
        zoom.onScroll(1.0);
        assertEquals(0.0, zoom.getScrollOffset(), "key not held");

        TestGame.HELD.add(GLFW.GLFW_KEY_LEFT_ALT);
        ModuleManager modules = AstrionEngine.getInstance().getModuleManager();
        // Left Alt stays held, so the later scroll is ignored only because C has switched the
        // module off.
        modules.onKeyPressed(GLFW.GLFW_KEY_C);
        assertFalse(zoom.isEnabled());
        zoom.onScroll(1.0);
        assertEquals(0.0, zoom.getScrollOffset(), "module off");
        modules.onKeyPressed(GLFW.GLFW_KEY_C);
        assertTrue(zoom.isEnabled());

        // Key code 0 counts as unbound, so the action key can't be held.
        zoom.settings.actionBind.setKey(0);
        assertFalse(zoom.isActionKeyHeld(), "unbound");
    }
}
