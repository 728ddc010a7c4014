/*
 * Checks that the KeyStrokes module lights the label of each held key and counts mouse clicks per
 * second. lit() treats a key as lit when its label is drawn in colour -1 with the inter-bold font,
 * and each RecordingRenderer.hud call draws one 640 x 360 frame whose calls are then searched.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.keystrokes;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class KeyStrokesModuleTest {

    static boolean lit(RecordingRenderer rec, String label) {
        return rec.calls.stream().anyMatch(c -> c.startsWith("drawTextAligned[" + label + ", ") && c.contains(", -1, inter-bold, "));
    }

    @Test
    void lightsUpHeldKeysAndCountsClicksPerSecond() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        AstrionEngine.getInstance().getModuleManager().get("KeyStrokes").get().setEnabled(true);

        GameHost.key(client, GLFW.GLFW_KEY_W, 0, GLFW.GLFW_PRESS, 0);
        RecordingRenderer rec = RecordingRenderer.hud(0.5f, 640, 360);
        assertTrue(lit(rec, "W"), rec.calls.toString());
        assertFalse(lit(rec, "A"));
        // "---" is the label the space bar row is drawn with.
        assertTrue(rec.drew("drawTextAligned[---, "), "the space bar row");

        // Two clicks, held over a frame each.
        client.field_1690.field_1886.method_23481(true);
        // Each change of the button state is drawn through a frame so the module sees it between
        // frames; two presses within the same second are expected to show 2 CPS on the LMB key,
        // while RMB, never pressed, shows 0 CPS.
        RecordingRenderer.hud(0.5f, 640, 360);
        client.field_1690.field_1886.method_23481(false);
        RecordingRenderer.hud(0.5f, 640, 360);
        client.field_1690.field_1886.method_23481(true);
        rec = RecordingRenderer.hud(0.5f, 640, 360);
        assertTrue(lit(rec, "LMB"));
        assertTrue(rec.calls.stream().filter(c -> c.startsWith("drawTextAligned[2 CPS, ")).count() == 1, rec.calls.toString());
        assertTrue(rec.drew("drawTextAligned[0 CPS, "), "RMB");
    }
}
