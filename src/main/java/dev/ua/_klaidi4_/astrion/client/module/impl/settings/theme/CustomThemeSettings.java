/*
 * Declares the thirteen settings behind the custom theme, in colors, window and borders groups,
 * and registers each with the module on construction. The two custom color values matter only when
 * their mode is set to Custom HEX, and the module hides them otherwise. Number settings list their
 * default, minimum, maximum and step in that order.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.settings.theme;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

/**
 * Package-private, so only code in the theme package can create it.
 */
class CustomThemeSettings {

    // --- СЕКЦИЯ: ЦВЕТОВАЯ ПАЛИТРА ---
    final ModeSetting baseTheme = (ModeSetting) new ModeSetting(
            "name.theme.base", "desc.theme.base",
            "Navy", "Navy", "Dark", "Pitch Black", "Custom HEX"
    ).setGroup("group.theme.colors");

    /**
     * Only its red, green and blue channels are read; alpha for the derived backgrounds comes from
     * windowOpacity.
     */
    final ColorSetting customBaseColor = (ColorSetting) new ColorSetting(
            "name.theme.custom_base", "desc.theme.custom_base",
            0x960F1423
    ).setGroup("group.theme.colors");

    /**
     * Astrion Blue has no case in updateTheme and resolves through its default branch.
     */
    final ModeSetting colorPreset = (ModeSetting) new ModeSetting(
            "name.theme.preset", "desc.theme.preset",
            "Astrion Blue", "Astrion Blue", "Emerald Green", "Royal Purple", "Crimson Red", "Sunset Orange", "Custom HEX"
    ).setGroup("group.theme.colors");

    /**
     * Passed unchanged to applyAccentColor, alpha included, when the preset is Custom HEX.
     */
    final ColorSetting customAccent = (ColorSetting) new ColorSetting(
            "name.theme.custom_color", "desc.theme.custom_color",
            0xFF0078FF
    ).setGroup("group.theme.colors");

    /**
     * With Custom HEX this becomes the window alpha, and the panel alpha is 90 less, so at the
     * minimum of 100 the panel alpha is 10.
     */
    final NumberSetting windowOpacity = (NumberSetting) new NumberSetting(
            "name.theme.opacity", "desc.theme.opacity",
            180.0, 100.0, 255.0, 5.0
    ).setGroup("group.theme.window");

    /**
     * Copied to the palette's backgroundDim as an int for every base theme.
     */
    final NumberSetting backgroundDimming = (NumberSetting) new NumberSetting(
            "name.theme.dimming", "desc.theme.dimming",
            40.0, 0.0, 200.0, 5.0
    ).setGroup("group.theme.window");

    /**
     * Copied to the palette even when borders are turned off.
     */
    final NumberSetting hudBorderAlpha = (NumberSetting) new NumberSetting(
            "name.theme.border_alpha", "desc.theme.border_alpha",
            200.0, 0.0, 255.0, 5.0
    ).setGroup("group.theme.borders");

    /**
     * Hidden while drawBorders is off, but still copied to the palette.
     */
    final NumberSetting borderThickness = (NumberSetting) new NumberSetting(
            "name.theme.border_thickness", "desc.theme.border_thickness",
            1.5, 0.0, 5.0, 0.1
    ).setGroup("group.theme.borders");

    final BooleanSetting headerCenter = (BooleanSetting) new BooleanSetting(
            "name.theme.header_center", "desc.theme.header_center",
            true
    ).setGroup("group.theme.window");

    /**
     * Converted to a float for the palette's header font size.
     */
    final NumberSetting headerFontSize = (NumberSetting) new NumberSetting(
            "name.theme.header_font_size", "desc.theme.header_font_size",
            16.0, 8.0, 32.0, 1.0
    ).setGroup("group.theme.window");

    final BooleanSetting drawBorders = (BooleanSetting) new BooleanSetting(
            "name.theme.draw_borders", "desc.theme.draw_borders",
            true
    ).setGroup("group.theme.borders");

    /**
     * Rainbow speed is visible only while this and drawBorders are both on.
     */
    final BooleanSetting rainbowBorder = (BooleanSetting) new BooleanSetting(
            "name.theme.rainbow_border", "desc.theme.rainbow_border",
            false
    ).setGroup("group.theme.borders");

    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting(
            "name.theme.rainbow_speed", "desc.theme.rainbow_speed",
            2.0, 0.1, 10.0, 0.1
    ).setGroup("group.theme.borders");

    /**
     * Runs during the module's field initialization, before the module constructor attaches
     * listeners, so every setting exists by the time they are added.
     */
    CustomThemeSettings(CustomThemeModule module) {
        module.getSettings().add(baseTheme);
        module.getSettings().add(customBaseColor);
        module.getSettings().add(colorPreset);
        module.getSettings().add(customAccent);
        module.getSettings().add(windowOpacity);
        module.getSettings().add(backgroundDimming);
        module.getSettings().add(hudBorderAlpha);
        module.getSettings().add(borderThickness);
        module.getSettings().add(headerCenter);
        module.getSettings().add(headerFontSize);
        module.getSettings().add(drawBorders);
        module.getSettings().add(rainbowBorder);
        module.getSettings().add(rainbowSpeed);
    }
}
