/*
 * Checks the hitbox outline module's static switch, its alpha getters per style and when its
 * rainbow settings show. The module is fetched once, and its settings are reset before each test.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hitboxoutline;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HitboxOutlineModuleTest {
    private static HitboxOutlineModule hitbox;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        hitbox = (HitboxOutlineModule) AstrionEngine.getInstance().getModuleManager().get("HitboxOutline").get();
    }

    @BeforeEach
    void defaults() {
        hitbox.resetSettings();
    }

    @Test
    void theHitboxHooksActWhileTheModuleIsEnabled() {
        assertFalse(HitboxOutlineModule.isActive(), "off: the game's F3+B hitboxes are drawn");
        hitbox.setEnabled(true);
        assertTrue(HitboxOutlineModule.isActive());
    }

    @Test
    void styleSetsTheAlphasAndRainbowIsOfferedWhileAnyPartDraws() {
        // Default style Glow: outline at least 0.85, fill (64/255) raised to 0.5.
        assertEquals(1.0f, HitboxOutlineModule.getOutlineAlpha(), 1e-6f);
        // Glow turns the default alphas into 1.0 for the outline and 0.5 for the fill, the fill's
        // floor.
        assertEquals(0.5f, HitboxOutlineModule.getFillAlpha(), 1e-6f);
        hitbox.settings.style.setValue("Solid");
        hitbox.settings.outlineAlpha.setValue(51.0);
        // Solid uses the settings as they are: 51/255 is 0.2, and the fill keeps its default
        // 64/255.
        assertEquals(0.2f, HitboxOutlineModule.getOutlineAlpha(), 1e-6f);
        assertEquals(64 / 255f, HitboxOutlineModule.getFillAlpha(), 1e-6f);

        hitbox.settings.rainbow.setValue(true);
        // With rainbow on and the default parts drawing, the speed setting shows.
        assertTrue(hitbox.settings.rainbowSpeed.isVisible());
        hitbox.settings.outlineEnabled.setValue(false);
        hitbox.settings.fillEnabled.setValue(false);
        // With both box layers off nothing draws, so neither rainbow setting shows.
        assertFalse(hitbox.settings.rainbow.isVisible() || hitbox.settings.rainbowSpeed.isVisible());
        hitbox.settings.showLookLine.setValue(true);
        // The look line alone counts as a drawn part and brings both settings back.
        assertTrue(hitbox.settings.rainbow.isVisible() && hitbox.settings.rainbowSpeed.isVisible());
    }
}
