/*
 * Enables the china hat module and checks its static state and the getters that the player hook
 * reads. It then runs the hook's cone draw once with those values. Only the getters are asserted;
 * the cone call passes if it does not throw.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.chinahat;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.renderer.Render3DUtils;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ChinaHatModuleTest {

    @Test
    void theHatHookReadsItsShapeAndColoursAndDrawsTheCone() throws Exception {
        TestGame.start();
        ChinaHatModule hat = (ChinaHatModule) AstrionEngine.getInstance().getModuleManager().get("ChinaHat").get();
        assertFalse(ChinaHatModule.isActive());
        hat.setEnabled(true);
        assertTrue(ChinaHatModule.isActive());
        // Enabling makes this module the static instance that the hook reads.
        assertSame(hat, ChinaHatModule.instance);
        assertFalse(ChinaHatModule.isRenderingInventoryEntity);

        hat.settings.radius.setValue(1.2);
        hat.settings.height.setValue(0.5);
        hat.settings.positionY.setValue(-1.0);
        hat.settings.lines.setValue(true);
        hat.settings.linesColor.setValue(0xFF123456);
        hat.settings.lineWidth.setValue(2.5);
        assertEquals(1.2f, hat.getRadius(), 1e-6f);
        assertEquals(0.5f, hat.getHeight(), 1e-6f);
        assertEquals(-1.0f, hat.getPositionY(), 1e-6f);
        // Rainbow was never set here, so this checks that it defaults to on, next to the lines
        // flag set just above.
        assertTrue(hat.isRainbow() && hat.isLines());
        assertEquals(0xFF123456, hat.getLinesColor());
        assertEquals(2.5f, hat.getLineWidth(), 1e-6f);

        // ChinaHatPlayerMixin's call, with the plain colour.
        hat.settings.rainbow.setValue(false);
        // The height goes in negated, with a fresh identity matrix as the pose.
        Render3DUtils.drawCone(new Matrix4f(), hat.getRadius(), -hat.getHeight(), hat.getColor(), hat.isRainbow(),
                hat.getRainbowSpeed(), hat.isLines(), hat.getLinesColor(), hat.getLineWidth());
    }
}
