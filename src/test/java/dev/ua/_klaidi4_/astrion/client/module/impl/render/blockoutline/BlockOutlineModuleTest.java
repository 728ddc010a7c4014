/*
 * Checks the block outline module's static getters, which the outline hooks read, and the
 * visibility rules of its settings. The module is fetched once for the class and its settings are
 * reset before each test, so each test starts from default settings. The enabled state is not
 * reset there; only the hooks test turns the module on and back off.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.blockoutline;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BlockOutlineModuleTest {
    private static BlockOutlineModule outline;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        outline = (BlockOutlineModule) AstrionEngine.getInstance().getModuleManager().get("BlockOutline").get();
    }

    @BeforeEach
    void defaults() {
        outline.resetSettings();
    }

    @Test
    void theOutlineHooksReadColourWidthAndLayersWhileEnabled() {
        // Off by default; once enabled with default settings, the outline layer draws and the fill
        // layer does not.
        assertFalse(BlockOutlineModule.isActive());
        outline.setEnabled(true);
        assertTrue(BlockOutlineModule.isActive());
        assertTrue(BlockOutlineModule.isOutlineEnabled());
        assertFalse(BlockOutlineModule.isFillEnabled());

        outline.settings.outlineColor.setValue(0xFF336699);
        outline.settings.thickness.setValue(4.0);
        // The colour is ARGB: 0xFF336699 gives red 0x33, green 0x66 and blue 0x99, each divided by
        // 255.
        assertEquals(0x33 / 255f, BlockOutlineModule.getOutlineRed(), 1e-6f);
        assertEquals(0x66 / 255f, BlockOutlineModule.getOutlineGreen(), 1e-6f);
        assertEquals(0x99 / 255f, BlockOutlineModule.getOutlineBlue(), 1e-6f);
        assertEquals(4.0f, BlockOutlineModule.getLineWidth());

        // The world hook sets the flag for the RenderSystem.lineWidth override; disabling clears it.
        BlockOutlineModule.rendering = true;
        outline.setEnabled(false);
        assertFalse(BlockOutlineModule.rendering);
    }

    @Test
    void glowRaisesTheAlphasAndPulsatingKeepsThemBetweenHalfAndFull() {
        outline.settings.outlineAlpha.setValue(102.0);
        outline.settings.fillAlpha.setValue(51.0);
        // The alpha settings run 0..255 and come back as 0..1: 102/255 is 0.4 and 51/255 is 0.2.
        assertEquals(0.4f, BlockOutlineModule.getOutlineAlpha(), 1e-6f);
        assertEquals(0.2f, BlockOutlineModule.getFillAlpha(), 1e-6f);

        outline.settings.style.setValue("Glow");
        // Glow lifts both alphas to floors above the set values: the outline to 0.85 and the fill
        // to 0.5.
        assertEquals(0.85f, BlockOutlineModule.getOutlineAlpha(), 1e-6f);
        assertEquals(0.5f, BlockOutlineModule.getFillAlpha(), 1e-6f);

        outline.settings.style.setValue("Pulsating");
        float a = BlockOutlineModule.getOutlineAlpha();
        // The pulsating value moves with the pulse, so the only stable check is the band from half
        // (0.2) to the full set value (0.4), with a small float margin.
        assertTrue(a >= 0.2f - 1e-6f && a <= 0.4f + 1e-6f, "pulse " + a);
    }

    @Test
    void rainbowReplacesTheColourAndIsOfferedOnlyWhileALayerDraws() {
        outline.settings.fillColor.setValue(0x808080);
        outline.settings.rainbow.setValue(true);
        // Rainbow replaces the grey fill with a fully saturated colour, so whatever the hue, the
        // largest channel is 255 and the smallest is 0.
        int c = BlockOutlineModule.getFillColor();
        int max = Math.max(c >> 16 & 0xFF, Math.max(c >> 8 & 0xFF, c & 0xFF));
        int min = Math.min(c >> 16 & 0xFF, Math.min(c >> 8 & 0xFF, c & 0xFF));
        assertEquals(255, max);
        assertEquals(0, min);

        // The rainbow setting shows while at least one layer draws, and its speed shows only while
        // rainbow is also on. With the outline off and the fill on, both show again.
        assertTrue(outline.settings.rainbowSpeed.isVisible());
        outline.settings.outlineEnabled.setValue(false);
        assertFalse(outline.settings.rainbow.isVisible());
        assertFalse(outline.settings.rainbowSpeed.isVisible());
        outline.settings.fillEnabled.setValue(true);
        assertTrue(outline.settings.rainbow.isVisible());
        assertTrue(outline.settings.rainbowSpeed.isVisible());
        outline.settings.rainbow.setValue(false);
        assertFalse(outline.settings.rainbowSpeed.isVisible());
    }
}
