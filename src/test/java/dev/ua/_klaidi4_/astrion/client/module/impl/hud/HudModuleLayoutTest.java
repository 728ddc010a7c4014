/*
 * Renders the HUD through RecordingRenderer.hud() after each change to Ping's settings, then reads
 * back the box Ping recorded (lastX, lastY, lastW, lastH) and the draw calls that were captured.
 * Ping is enabled once for the class, and its settings are reset before every test.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The HudModule rules every HUD box rests on, through the Ping box (20 x 24 at scale 1 with the
 * recorder's zero-width text).
 */
class HudModuleLayoutTest {
    /**
     * Shared by every test; start enables it once.
     */
    static HudModule ping;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        ping = (HudModule) AstrionEngine.getInstance().getModuleManager().get("Ping").get();
        ping.setEnabled(true);
    }

    @BeforeEach
    void defaults() {
        // Clears the positions, scale and appearance that an earlier test set.
        ping.resetSettings();
    }

    @Test
    void placesTheBoxByPercentOfTheFreeScreenSpace() {
        ping.posX.setValue(0.0);
        ping.posY.setValue(0.0);
        // At 0 % on both axes the box sits at the top-left corner.
        RecordingRenderer.hud();
        assertArrayEquals(new float[] {0, 0, 20, 24}, new float[] {ping.lastX, ping.lastY, ping.lastW, ping.lastH});

        ping.posX.setValue(50.0);
        ping.posY.setValue(100.0);
        RecordingRenderer rec = RecordingRenderer.hud();
        // The free width is 640 - 20 = 620, and 50 % of it gives x 310; the free height is 360 -
        // 24 = 336, and 100 % of it gives y 336.
        assertEquals((640 - 20) / 2f, ping.lastX);
        assertEquals(360 - 24, ping.lastY, "flush with the bottom edge");
        assertTrue(rec.drew("drawRoundedRect[310.0, 336.0, 20.0, 24.0, "), rec.calls.toString());

        ping.scale.setValue(2.0);
        RecordingRenderer.hud();
        // Scale 2 doubles the box to 40 x 48, which shrinks the free space: (640 - 40) / 2 = 300
        // and 360 - 48 = 312.
        assertArrayEquals(new float[] {(640 - 40) / 2f, 360 - 48, 40, 48}, new float[] {ping.lastX, ping.lastY, ping.lastW, ping.lastH});
    }

    @Test
    void drawsTheThemeBoxOrTheCustomAppearanceAndTheHeader() {
        // The theme box must use the card radius from the engine's UI constants.
        float card = AstrionEngine.getInstance().getUIConstants().cardRadius;
        RecordingRenderer theme = RecordingRenderer.hud();
        assertTrue(theme.calls.stream().anyMatch(c -> c.startsWith("drawRoundedRect[") && c.contains(", 20.0, 24.0, " + card + ", ")),
                "the theme's card radius: " + theme.calls);

        // Both flags are set; the background then uses rounding 4 and colour 0x80112233, and the
        // border uses thickness 3 and colour 0xFF445566.
        ping.customAppearance.setValue(true);
        ping.useCustomColors.setValue(true);
        ping.customBgColor.setValue(0x80112233);
        ping.customBorderColor.setValue(0xFF445566);
        ping.borderThickness.setValue(3.0);
        ping.rounding.setValue(4.0);
        RecordingRenderer custom = RecordingRenderer.hud();
        assertTrue(custom.drew(", 20.0, 24.0, 4.0, " + 0x80112233 + "]"), custom.calls.toString());
        assertTrue(custom.drew(", 20.0, 24.0, 4.0, 3.0, " + 0xFF445566 + "]"), custom.calls.toString());
        // With the border off, no drawBorder call is made at all.
        ping.showBorder.setValue(false);
        assertFalse(RecordingRenderer.hud().drew("drawBorder["));

        // The header titles the box and takes the icon's place.
        ping.showHeader.setValue(true);
        RecordingRenderer header = RecordingRenderer.hud();
        assertTrue(header.drew("drawTextAligned[" + ping.getDisplayName() + ", "), header.calls.toString());
        assertEquals(1, header.calls.stream().filter(c -> c.startsWith("drawTextAligned[" + ping.getIcon() + ", ")).count(),
                "the icon once, in the header: " + header.calls);
        // The header adds getHeaderHeight(1f) to the 24-unit box height.
        assertEquals(24 + ping.getHeaderHeight(1f), ping.lastH);
    }
}
