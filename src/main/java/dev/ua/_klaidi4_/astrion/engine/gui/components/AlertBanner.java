/*
 * Non-interactive banner that draws a message next to an icon tinted by its severity type. Each
 * Type pairs an icon-font glyph with an accent color used for the border, glow, icon and text. The
 * background is the theme card color with a reduced alpha. Text and type can be changed after
 * construction and take effect on the next render.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

public class AlertBanner extends Component {
    public enum Type {
        /**
         * Icon strings are glyphs drawn with the theme's icon font, and the color is the fixed
         * accent for that type.
         */
        INFO("\uf05a", Color.rgba(60, 130, 246, 255)),
        WARNING("\uf071", Color.rgba(234, 179, 8, 255)),
        ERROR("\uf057", Color.rgba(239, 68, 68, 255)),
        SUCCESS("\uf058", Color.rgba(34, 197, 94, 255));

        public final String icon;
        public final int color;
        Type(String icon, int color) { this.icon = icon; this.color = color; }
    }

    private String text;
    private Type type;

    public AlertBanner(float x, float y, float width, float height, String text, Type type) {
        super(x, y, width, height);
        this.text = text;
        this.type = type;
    }

    public AlertBanner(float x, float y, float width, String text, Type type) {
        // Convenience constructor that uses a fixed height of 36 px.
        this(x, y, width, 36f, text, type);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        int bgColor = Color.withAlpha(theme.bgCard, 200);
        int accentColor = type.color;

        // Draw background and border
        r.drawRoundedRect(x, y, width, height, c.cardRadius, bgColor);
        r.drawBorder(x, y, width, height, c.cardRadius, c.borderWidth, accentColor);
        
        // Soft glow/shadow
        r.drawShadow(x, y, width, height, c.cardRadius, c.shadowBlur * 2f, Color.withAlpha(accentColor, 40));

        // Draw Icon
        float padding = c.cardPadding;
        float iconSize = c.iconSizeMedium;
        // The icon box is 4 px wider than the glyph size and spans the full height, so MIDDLE
        // centres the glyph vertically.
        r.drawTextAligned(type.icon, x + padding, y, iconSize + 4f, height, iconSize, accentColor, theme.fontIcons, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // Draw Text
        float textX = x + padding + iconSize + 8f;
        // The text box starts after the padding, the icon and an 8 px gap; for example, width 300,
        // padding 10 and icon 16 give textX = x + 34 and textW = 300 - 20 - 16 - 8 = 256.
        float textW = width - padding * 2f - iconSize - 8f;
        r.drawTextAligned(text, textX, y, textW, height, c.fontSizeSmall, accentColor, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
    }
}
