/*
 * Static helpers shared by setting cards: one picks a card height based on whether the setting has
 * a description, and the other draws the setting's name, plus its description when present, in the
 * left part of a card. Both read sizes and colors from the engine's current UIConstants and theme
 * on every call.
 */
package dev.ua._klaidi4_.astrion.engine.gui.factory;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;

/**
 * Static utility for common setting-card operations.
 */
public final class SettingUIHelper {

    private SettingUIHelper() {}

    /**
     * A null setting counts as having no description and gets heightSimple.
     */
    public static float cardHeight(Setting<?> setting) {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        return (setting != null && setting.hasDescription()) ? c.heightWithDesc : c.heightSimple;
    }

    public static void drawLabel(Renderer r, Setting<?> setting, String labelOverride,
                                  float x, float y, float width, float height) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        // Name priority is labelOverride, then the setting's name, then an empty string when both
        // are null.
        String name = labelOverride != null ? labelOverride
                : (setting != null ? setting.getName() : "");
        boolean hasDesc = setting != null && setting.hasDescription();
        // With a description, the title is pinned 8 px below the top and the wrapped description
        // starts fontSizeTitle + titleDescGap below that. Without one, the title is centered
        // vertically across the whole card height.
        if (hasDesc) {
            r.drawTextAligned(
                    name, x, y + 8, width, c.fontSizeTitle, c.fontSizeTitle,
                    theme.textTitle, theme.fontSemibold,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
            r.drawTextWrapped(
                    setting.getDescription(), x, y + 8 + c.fontSizeTitle + c.titleDescGap,
                    width, c.fontSizeDesc, theme.textMuted, theme.fontRegular);
        } else {
            r.drawTextAligned(
                    name, x, y, width, height, c.fontSizeTitle,
                    theme.textTitle, theme.fontSemibold,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        }
    }
}
