/*
 * Turns the theme settings into values on the engine's shared ThemePalette. updateTheme starts
 * from Theme.applyTo, copies the border and header settings, writes background colors for the
 * chosen base, then applies the accent, the opacity and the dimming. Every setting's listener
 * reruns updateTheme while the module is enabled, and some listeners also show or hide dependent
 * settings. Disabling reapplies only Theme.applyTo.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.settings.theme;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.theme.Theme;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class CustomThemeModule extends Module {
    public static CustomThemeModule instance;

    final CustomThemeSettings settings = new CustomThemeSettings(this);

    public CustomThemeModule() {
        super("CustomTheme", "desc.customtheme", Categories.SETTINGS, "\uf5aa");
        instance = this;
        setDefaultEnabled(true);

        // While the module is disabled, changes only update visibility; the values reach the
        // palette on the next onEnable.
        settings.baseTheme.onValueChange(val -> {
            settings.customBaseColor.setVisible(val.equals("Custom HEX"));
            if (isEnabled()) updateTheme();
        });
        settings.customBaseColor.onValueChange(val -> {
            if (isEnabled()) updateTheme();
        });
        settings.colorPreset.onValueChange(val -> {
            settings.customAccent.setVisible(val.equals("Custom HEX"));
            if (isEnabled()) updateTheme();
        });
        settings.customAccent.onValueChange(val -> { if (isEnabled()) updateTheme(); });

        settings.windowOpacity.onValueChange(val -> { if (isEnabled()) updateTheme(); });
        settings.backgroundDimming.onValueChange(val -> { if (isEnabled()) updateTheme(); });
        settings.hudBorderAlpha.onValueChange(val -> { if (isEnabled()) updateTheme(); });
        settings.borderThickness.onValueChange(val -> { if (isEnabled()) updateTheme(); });
        settings.headerCenter.onValueChange(val -> { if (isEnabled()) updateTheme(); });
        settings.headerFontSize.onValueChange(val -> { if (isEnabled()) updateTheme(); });
        // Border thickness and rainbow options show only while borders are drawn, and rainbow
        // speed needs both borders and rainbow on.
        settings.drawBorders.onValueChange(val -> {
            settings.borderThickness.setVisible(val);
            settings.rainbowBorder.setVisible(val);
            settings.rainbowSpeed.setVisible(val && settings.rainbowBorder.getValue());
            if (isEnabled()) updateTheme();
        });
        settings.rainbowBorder.onValueChange(val -> {
            settings.rainbowSpeed.setVisible(val && settings.drawBorders.getValue());
            if (isEnabled()) updateTheme();
        });
        settings.rainbowSpeed.onValueChange(val -> { if (isEnabled()) updateTheme(); });

        // Applies the same visibility rules once, from the values present at construction.
        settings.customBaseColor.setVisible(settings.baseTheme.getValue().equals("Custom HEX"));
        settings.customAccent.setVisible(settings.colorPreset.getValue().equals("Custom HEX"));
        settings.borderThickness.setVisible(settings.drawBorders.getValue());
        settings.rainbowBorder.setVisible(settings.drawBorders.getValue());
        settings.rainbowSpeed.setVisible(settings.drawBorders.getValue() && settings.rainbowBorder.getValue());
    }

    /**
     * Reads the engine's palette on each call and returns without doing anything if it is null.
     */
    public void updateTheme() {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        if (theme == null) return;

        // Called first so the assignments below take precedence over anything it sets on the same
        // fields.
        Theme.applyTo(theme);
        theme.hudBorderAlpha = settings.hudBorderAlpha.getValue().intValue();
        theme.headerCenter = settings.headerCenter.getValue();
        theme.headerFontSize = settings.headerFontSize.getValue().floatValue();
        theme.drawBorders = settings.drawBorders.getValue();
        theme.borderThickness = settings.borderThickness.getValue().floatValue();
        theme.rainbowBorder = settings.rainbowBorder.getValue();
        theme.rainbowSpeed = settings.rainbowSpeed.getValue().floatValue();

        String base = settings.baseTheme.getValue();
        int opacity = settings.windowOpacity.getValue().intValue();

        // Navy, the default base, matches none of these branches, so its background colors stay as
        // Theme.applyTo left them.
        if (base.equals("Dark")) {
            theme.bgWindow = Color.rgba(20, 20, 20, 240);
            theme.bgPanel = Color.rgba(30, 30, 30, 150);
            theme.bgCard = Color.rgba(25, 25, 25, 200);
            theme.bgCardHover = Color.rgba(40, 40, 40, 220);
            theme.bgIcon = Color.rgba(35, 35, 35, 200);
            theme.border = Color.rgba(255, 255, 255, 45);
            theme.borderHover = Color.rgba(255, 255, 255, 75);
        } else if (base.equals("Pitch Black")) {
            theme.bgWindow = Color.rgba(5, 5, 5, 240);
            theme.bgPanel = Color.rgba(12, 12, 12, 150);
            theme.bgCard = Color.rgba(10, 10, 10, 200);
            theme.bgCardHover = Color.rgba(20, 20, 20, 220);
            theme.bgIcon = Color.rgba(18, 18, 18, 200);
            theme.border = Color.rgba(255, 255, 255, 35);
            theme.borderHover = Color.rgba(255, 255, 255, 60);
        } else if (base.equals("Custom HEX")) {
            // Only the red, green and blue channels of the custom base are used; alpha comes from
            // the window opacity setting.
            int baseColor = settings.customBaseColor.getValue().intValue();
            int r = Color.red(baseColor);
            int g = Color.green(baseColor);
            int b = Color.blue(baseColor);
            theme.bgWindow = Color.rgba(r, g, b, opacity);
            // Each layer lightens the base, blue most, and lowers alpha by a fixed amount, clamped
            // to 0..255. With base (10,20,30) and opacity 180, bgPanel is (15,25,40,90) and
            // bgCardHover is (40,50,80,160).
            theme.bgPanel = Color.rgba(Math.min(255, r + 5), Math.min(255, g + 5), Math.min(255, b + 10), Math.max(0, opacity - 90));
            theme.bgCard = Color.rgba(Math.min(255, r + 15), Math.min(255, g + 15), Math.min(255, b + 25), Math.max(0, opacity - 60));
            theme.bgCardHover = Color.rgba(Math.min(255, r + 30), Math.min(255, g + 30), Math.min(255, b + 50), Math.max(0, opacity - 20));
            theme.bgIcon = Color.rgba(Math.min(255, r + 15), Math.min(255, g + 15), Math.min(255, b + 25), Math.max(0, opacity - 40));
            theme.border = Color.rgba(255, 255, 255, 45);
            theme.borderHover = Color.rgba(255, 255, 255, 75);
        }

        String preset = settings.colorPreset.getValue();
        // Astrion Blue, the default preset, has no case of its own and takes the default branch,
        // as does any unknown name.
        int accentColor = switch (preset) {
            case "Emerald Green" -> Color.rgba(16, 185, 129, 255);
            case "Royal Purple"  -> Color.rgba(139, 92, 246, 255);
            case "Crimson Red"   -> Color.rgba(239, 68, 68, 255);
            case "Sunset Orange" -> Color.rgba(249, 115, 22, 255);
            // The stored custom value is passed on as it is, alpha included.
            case "Custom HEX"    -> settings.customAccent.getValue().intValue();
            default              -> Color.rgba(60, 130, 246, 255);
        };
        theme.applyAccentColor(accentColor);

        // Custom HEX has already put opacity into its alpha values above, so setWindowOpacity runs
        // only for Navy, Dark and Pitch Black.
        if (!base.equals("Custom HEX")) {
            theme.setWindowOpacity(opacity);
        }

        // Copied for every base theme.
        theme.backgroundDim = settings.backgroundDimming.getValue().intValue();
    }

    /**
     * Pushes the current settings into the palette at once, since the listeners skip updates while
     * the module is disabled.
     */
    @Override
    public void onEnable() {
        updateTheme();
    }

    /**
     * Reapplies only Theme.applyTo, so wherever it writes, the values copied from settings are
     * replaced; a null palette is skipped.
     */
    @Override
    public void onDisable() {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        if (theme != null) Theme.applyTo(theme);
    }
}
