/*
 * Checks that the Coordinates module is off by default. Once enabled, it must draw the floored
 * block position and the facing with yaw and pitch. Its text must also follow the player when the
 * position and yaw change.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.coords;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class CoordinatesModuleTest {

    @Test
    void drawsTheBlockPositionAndFacingAndFollowsThePlayer() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        // Block coordinates are floored, not truncated: 100.7 gives 100 and -20.3 gives -21.
        client.field_1724.x = 100.7;
        client.field_1724.y = 64;
        client.field_1724.z = -20.3;
        client.field_1724.yaw = 180f;
        client.field_1724.pitch = 30f;

        // Nothing is drawn before the module is enabled.
        assertTrue(RecordingRenderer.hud().calls.isEmpty(), "off by default");
        AstrionEngine.getInstance().getModuleManager().get("Coordinates").get().setEnabled(true);

        RecordingRenderer rec = RecordingRenderer.hud();
        assertTrue(rec.drew("drawTextAligned[100 64 -21,"), rec.calls.toString());
        // A yaw of 180 is drawn as north with [-Z], and yaw and pitch keep one decimal.
        assertTrue(rec.drew("drawTextAligned[" + Translator.get("word.direction.north") + " [-Z]  Yaw: 180.0  Pitch: 30.0,"),
                rec.calls.toString());

        // The player walks east; the cached lines follow.
        client.field_1724.x = -5.5;
        client.field_1724.yaw = 270f;
        rec = RecordingRenderer.hud();
        // -5.5 floors to -6, while y and z keep their earlier values.
        assertTrue(rec.drew("drawTextAligned[-6 64 -21,"), rec.calls.toString());
        // A yaw of 270 is drawn as east with [+X].
        assertTrue(rec.drew(Translator.get("word.direction.east") + " [+X]"), rec.calls.toString());
    }
}
