/*
 * Draws the HUD through a recording renderer on an 800 by 600 screen and checks the crosshair
 * module's line, arc and circle calls by their recorded text. Each check starts a fresh recording,
 * so a setting changed before it takes effect at once. The last step switches the game to third
 * person and expects no crosshair.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.crosshair;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CrosshairModuleTest {

    @Test
    void drawsTheChosenShapeAtTheScreenCentreWhileOn() throws Exception {
        class_310 client = TestGame.start();
        CrosshairModule module = (CrosshairModule) AstrionEngine.getInstance().getModuleManager().get("Crosshair").orElseThrow();
        int green = 0xFF00FF00;
        // With default settings the left arm ends at 398, the gap of 2 left of the centre x 400.
        // It starts 5 further left at 393, with width 1, in green.
        String cross = "drawLine[393.0, 300.0, 398.0, 300.0, 1.0, " + green + "]";
        // Before the module is enabled, no such line is recorded.
        assertFalse(RecordingRenderer.hud(0f, 800, 600).drew(cross));

        // Size 5 and gap 2: four arms around (400, 300), over a black outline 2 wider.
        module.setEnabled(true);
        RecordingRenderer on = RecordingRenderer.hud(0f, 800, 600);
        assertTrue(on.drew(cross), on.calls.toString());
        // The right arm runs from 400+2 to 400+2+5; the next two are the arms below (302..307) and
        // above (293..298) the centre y 300.
        assertTrue(on.drew("drawLine[402.0, 300.0, 407.0, 300.0, 1.0, " + green + "]"));
        assertTrue(on.drew("drawLine[400.0, 302.0, 400.0, 307.0, 1.0, " + green + "]"));
        assertTrue(on.drew("drawLine[400.0, 293.0, 400.0, 298.0, 1.0, " + green + "]"));
        // The outline under the left arm has the same ends, width 1+2 = 3 and opaque black.
        assertTrue(on.drew("drawLine[393.0, 300.0, 398.0, 300.0, 3.0, " + 0xFF000000 + "]"));

        module.settings.shape.setValue("T-Shape");
        RecordingRenderer tShape = RecordingRenderer.hud(0f, 800, 600);
        assertTrue(tShape.drew(cross));
        // T-Shape drops the arm above the centre; the pattern stops before width and colour, so
        // any line there would match.
        assertFalse(tShape.drew("drawLine[400.0, 293.0, 400.0, 298.0"));

        module.settings.shape.setValue("Circle");
        module.settings.outline.setValue(false);
        module.settings.dot.setValue(true);
        RecordingRenderer circle = RecordingRenderer.hud(0f, 800, 600);
        // Circle draws a 0..360 arc about the centre with the size 5. The dot adds a circle call
        // at the centre, and none of the cross lines remain.
        assertTrue(circle.drew("drawArc[400.0, 300.0, 5.0, 0.0, 360.0, 1.0, " + green + "]"), circle.calls.toString());
        assertTrue(circle.drew("drawCircle[400.0, 300.0, 1.0, " + green + "]"));
        assertFalse(circle.drew(cross));

        // In third person the game shows no crosshair, and neither does the module.
        client.field_1690.method_31043(class_5498.field_26665);
        // In third person not even the arc is recorded.
        assertFalse(RecordingRenderer.hud(0f, 800, 600).drew("drawArc["));
    }
}
