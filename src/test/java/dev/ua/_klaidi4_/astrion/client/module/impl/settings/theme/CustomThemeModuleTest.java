/*
 * Checks that CustomThemeModule writes its settings into the engine's live ThemePalette while
 * enabled and restores the stock Theme values when disabled. The palette is fetched once and read
 * again after each change, so the module must change that same object rather than swap in a new
 * one.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.settings.theme;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.gui.theme.Theme;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CustomThemeModuleTest {

    @Test
    void theChosenBaseAndAccentRethemeThePaletteWhileOn() throws Exception {
        TestGame.start();
        CustomThemeModule module = (CustomThemeModule) AstrionEngine.getInstance().getModuleManager().get("CustomTheme").orElseThrow();
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        assertEquals(Color.rgba(60, 130, 246, 255), theme.accent, "on from the start, in Astrion Blue");

        module.settings.baseTheme.setValue("Dark");
        module.settings.colorPreset.setValue("Emerald Green");
        assertEquals(Color.rgba(16, 185, 129, 255), theme.accent);
        // The Dark base sets the window colour to 20, 20, 20, with alpha taken from the
        // windowOpacity setting.
        assertEquals(Color.rgba(20, 20, 20, module.settings.windowOpacity.getValue().intValue()), theme.bgWindow);
        module.settings.headerCenter.setValue(!theme.headerCenter);
        assertEquals(module.settings.headerCenter.getValue(), theme.headerCenter);
        module.settings.headerFontSize.setValue(20.0);
        assertEquals(20f, theme.headerFontSize);

        module.setEnabled(false);
        assertEquals(Theme.ACCENT, theme.accent, "the stock theme");
        assertEquals(Theme.BG_WINDOW, theme.bgWindow);
        // A preset chosen while the module is off leaves the palette alone and is applied on the
        // next enable, as the Crimson Red accent below shows.
        module.settings.colorPreset.setValue("Crimson Red");
        assertEquals(Theme.ACCENT, theme.accent, "kept for the next time it is on");
        module.setEnabled(true);
        assertEquals(Color.rgba(239, 68, 68, 255), theme.accent);
    }
}
