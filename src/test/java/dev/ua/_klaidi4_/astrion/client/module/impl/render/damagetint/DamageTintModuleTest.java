/*
 * Joins a test world and checks the damage tint module's HUD draws as the test sets the player's
 * field_6235. It is set equal to field_6254 for a fresh hit, to half of it, and to zero. The
 * default style draws edge gradients; Full draws one rectangle over the whole screen.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.damagetint;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class DamageTintModuleTest {

    @Test
    void tintsTheScreenOnlyWhileThePlayerIsHurt() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        DamageTintModule module = (DamageTintModule) AstrionEngine.getInstance().getModuleManager().get("DamageTint").orElseThrow();
        module.setEnabled(true);
        // Enabled but unhurt, no gradient is drawn.
        assertFalse(RecordingRenderer.hud(0f, 800, 600).drew("drawLinearGradient["));

        // Just hit: red at intensity 0.6 of full alpha, fading in from each edge.
        client.field_1724.field_6235 = client.field_1724.field_6254;
        // 0x99 is 153, which is 0.6 of 255, in front of pure red.
        int edge = 0x99FF0000;
        RecordingRenderer hurt = RecordingRenderer.hud(0f, 800, 600);
        // The left strip is 200 wide and full height and fades from the edge colour to fully
        // transparent red.
        assertTrue(hurt.drew("drawLinearGradient[0.0, 0.0, 200.0, 600.0, " + edge + ", " + 0x00FF0000 + ", true]"), hurt.calls.toString());

        // Half way through the hurt time the whole screen gets half of it.
        module.settings.style.setValue("Full");
        client.field_1724.field_6235 = client.field_1724.field_6254 / 2;
        RecordingRenderer full = RecordingRenderer.hud(0f, 800, 600);
        // Half of 0.6 is 0.3, and 0.3 of 255 is 76.5, dropped to 76, or 0x4C.
        assertTrue(full.drew("drawRect[0.0, 0.0, 800.0, 600.0, " + 0x4CFF0000 + "]"), full.calls.toString());

        client.field_1724.field_6235 = 0;
        // With field_6235 at zero the full-screen rectangle is gone.
        assertFalse(RecordingRenderer.hud(0f, 800, 600).drew("drawRect[0.0, 0.0, 800.0, 600.0, "));
    }
}
