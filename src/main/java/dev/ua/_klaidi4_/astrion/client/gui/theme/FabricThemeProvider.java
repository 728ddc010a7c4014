/*
 * Supplies the engine with one palette, filled by Theme.applyTo, and one set of fixed layout sizes
 * assigned in the constructor. Both objects are created once per instance. Each getter returns
 * that same object, so a caller that changes a field changes it for every later caller of the same
 * provider.
 */
package dev.ua._klaidi4_.astrion.client.gui.theme;

import dev.ua._klaidi4_.astrion.engine.api.ThemeProvider;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

public class FabricThemeProvider implements ThemeProvider {

    private final ThemePalette palette = new ThemePalette();
    private final UIConstants constants = new UIConstants();

    public FabricThemeProvider() {
        Theme.applyTo(palette);

        constants.spacing = 10f;
        constants.cardPadding = 15f;
        constants.titleDescGap = 2f;
        constants.heightSimple = 46f;
        constants.heightWithDesc = 64f;

        constants.buttonHeight = 26f;
        constants.buttonWidth = 100f;
        constants.toggleHeight = 20f;
        constants.toggleWidth = 40f;
        constants.colorPickerHeightSimple = 172f;
        constants.colorPickerHeightDesc = 192f;

        constants.cardRadius = 8f;
        constants.controlRadius = 6f;
        constants.borderWidth = 1f;

        constants.fontSizeTitle = 14f;
        constants.fontSizeMedium = 13f;
        constants.fontSizeSmall = 11f;
        constants.fontSizeDesc = 11f;

        constants.shadowBlur = 4f;
        constants.shadowAlpha = 150;
    }

    @Override public ThemePalette getPalette()     { return palette; }
    @Override public UIConstants getConstants() { return constants; }
}
