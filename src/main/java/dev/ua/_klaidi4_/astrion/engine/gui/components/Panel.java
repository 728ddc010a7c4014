/*
 * Draws a rounded card as the background of a container, with an optional shadow and border, and
 * then lets the container draw its children on top. Each style value is either a nullable override
 * or a flag. A null override falls back to the current theme palette or UI constants, which are
 * read from the engine on every render, so a theme change shows without rebuilding the panel. The
 * setters return the panel so calls can be chained.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

public class Panel extends Container {
    /**
     * Null means the theme's cardRadius is used; the boxed type lets "unset" differ from an
     * explicit zero.
     */
    protected Float customCornerRadius = null;
    protected Integer backgroundColor = null;
    protected Integer borderColor = null;
    protected boolean drawBorder = true;
    
    protected boolean drawShadow = false;
    protected Float customShadowBlur = null;
    /**
     * Alpha 100 out of 255 gives a partly transparent black.
     */
    protected int shadowColor = Color.rgba(0, 0, 0, 100);

    public Panel(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        updateHover(mouseX, mouseY);

        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        int bg = backgroundColor != null ? backgroundColor : theme.bgPanel;
        int border = borderColor != null ? borderColor : theme.border;

        float radius = customCornerRadius != null ? customCornerRadius : c.cardRadius;
        float blur = customShadowBlur != null ? customShadowBlur : c.shadowBlur;

        // The shadow is drawn before the background, so the filled rect covers its inner part and
        // only the blurred edge stays visible.
        if (drawShadow) {
            r.drawShadow(x, y, width, height, radius, blur, shadowColor);
        }

        r.drawRoundedRect(x, y, width, height, radius, bg);

        if (drawBorder) {
            r.drawBorder(x, y, width, height, radius, c.borderWidth, border);
        }

        // Children are drawn last, so they appear above the background and the border.
        super.render(r, mouseX, mouseY, delta);
    }

    public Panel setCornerRadius(float cornerRadius) { this.customCornerRadius = cornerRadius; return this; }
    public Panel setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; return this; }
    public Panel setBorderColor(int borderColor) { this.borderColor = borderColor; return this; }
    public Panel setDrawBorder(boolean drawBorder) { this.drawBorder = drawBorder; return this; }
    
    public Panel setDrawShadow(boolean drawShadow) { this.drawShadow = drawShadow; return this; }
    public Panel setShadowBlur(float blur) { this.customShadowBlur = blur; return this; }
}
