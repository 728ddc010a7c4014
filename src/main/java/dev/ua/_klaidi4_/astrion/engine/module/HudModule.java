/*
 * Provides the base for HUD widgets. Each instance builds its own settings: a percentage position,
 * scale, rounding, a header toggle and optional appearance overrides. The constructor registers
 * these in the module's settings list and wires listeners so the appearance options appear only
 * when they apply. Subclasses draw through renderHud, using helpers that turn the percentage
 * position into pixels, lay out an optional icon-and-title header, and paint a background from
 * either theme values or custom overrides. getSettings reorders the shared list on every call, and
 * sub-elements attach with this module as parent and append their own position and scale settings.
 */
package dev.ua._klaidi4_.astrion.engine.module;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

/**
 * Module that provides HUD rendering.
 */
public abstract class HudModule extends Module {

    /**
     * Percentages from 0 to 100 of the free screen space, turned into pixels by getPixelX and
     * getPixelY.
     */
    public final NumberSetting posX;
    public final NumberSetting posY;
    /**
     * Every setting key ends with the lowercased module name, so each HUD module stores its own
     * values even though all modules use the same display-name and description keys.
     */
    public final NumberSetting scale;
    public final NumberSetting rounding;

    // Layout settings.
    public final BooleanSetting showHeader;

    // Custom appearance settings (hidden by default).
    public final BooleanSetting customAppearance;
    /**
     * Alpha from 0 to 255 applied to the theme panel colour, used only when custom appearance is
     * on and custom colours are off.
     */
    public final NumberSetting  bgAlpha;
    public final BooleanSetting showBorder;
    public final NumberSetting  borderThickness;
    public final BooleanSetting useCustomColors;
    /**
     * Packed int colours passed straight to the renderer when custom appearance and custom colours
     * are both on.
     */
    public final ColorSetting   customBgColor;
    public final ColorSetting   customBorderColor;

    // Bounds from the last render pass.
    public float lastX, lastY, lastW, lastH;

    /**
     * Child elements added through addSubElement; the list is returned directly by getSubElements,
     * so callers share it.
     */
    private final java.util.List<dev.ua._klaidi4_.astrion.engine.api.module.HudElement> subElements = new java.util.ArrayList<>();

    /**
     * Each setting is an anonymous subclass whose getName returns the shared translated label,
     * while its id stays specific to the module.
     */
    public HudModule(String name, String descriptionKey, Category category, String icon) {
        super(name, descriptionKey, category, icon);

        // Position and size settings.
        this.posX = new NumberSetting("pos_x_" + name.toLowerCase(), "desc.hud.pos_x", 10.0,
                0.0, 100.0, 0.1) {
            @Override public String getName() { return Translator.get("name.hud.pos_x"); }
        };
        this.posY = new NumberSetting("pos_y_" + name.toLowerCase(), "desc.hud.pos_y", 10.0,
                0.0, 100.0, 0.1) {
            @Override public String getName() { return Translator.get("name.hud.pos_y"); }
        };
        this.scale = new NumberSetting("scale_" + name.toLowerCase(), "desc.hud.scale", 1.0,
                0.5, 3.0, 0.05) {
            @Override public String getName() { return Translator.get("name.hud.scale"); }
        };
        this.rounding = new NumberSetting("rounding_" + name.toLowerCase(), "desc.hud.rounding", 6.0,
                0.0, 50.0, 0.5) {
            @Override public String getName() { return Translator.get("name.hud.rounding"); }
        };

        this.showHeader = (BooleanSetting) new BooleanSetting("show_header_" + name.toLowerCase(),
                "desc.hud.show_header", false) { // Disabled by default.
            @Override public String getName() { return Translator.get("name.hud.show_header"); }
        }.setGroup("group.astrion.layout");

        this.customAppearance = (BooleanSetting) new BooleanSetting("custom_appearance_" + name.toLowerCase(),
                "desc.hud.custom_appearance", false) {
            @Override public String getName() { return Translator.get("name.hud.custom_appearance"); }
        }.setGroup("group.astrion.appearance");

        this.bgAlpha = (NumberSetting) new NumberSetting("bg_alpha_" + name.toLowerCase(),
                "desc.hud.bg_alpha", 180.0, 0.0, 255.0, 5.0) {
            @Override public String getName() { return Translator.get("name.hud.bg_alpha"); }
        }.setGroup("group.astrion.appearance");

        this.showBorder = (BooleanSetting) new BooleanSetting("show_border_" + name.toLowerCase(),
                "desc.hud.show_border", true) {
            @Override public String getName() { return Translator.get("name.hud.show_border"); }
        }.setGroup("group.astrion.appearance");

        this.borderThickness = (NumberSetting) new NumberSetting("border_thickness_" + name.toLowerCase(),
                "desc.hud.border_thickness", 1.5, 0.0, 10.0, 0.1) {
            @Override public String getName() { return Translator.get("name.hud.border_thickness"); }
        }.setGroup("group.astrion.appearance");

        this.useCustomColors = (BooleanSetting) new BooleanSetting("use_custom_colors_" + name.toLowerCase(),
                "desc.hud.use_custom_colors", false) {
            @Override public String getName() { return Translator.get("name.hud.use_custom_colors"); }
        }.setGroup("group.astrion.appearance");

        this.customBgColor = (ColorSetting) new ColorSetting("custom_bg_color_" + name.toLowerCase(),
                "desc.hud.custom_bg_color", 0x80000000) {
            @Override public String getName() { return Translator.get("name.hud.custom_bg_color"); }
        }.setGroup("group.astrion.appearance");

        this.customBorderColor = (ColorSetting) new ColorSetting("custom_border_color_" + name.toLowerCase(),
                "desc.hud.custom_border_color", 0xFFFFFFFF) {
            @Override public String getName() { return Translator.get("name.hud.custom_border_color"); }
        }.setGroup("group.astrion.appearance");

        // Each listener recomputes visibility from the current values of the other toggles, so the
        // rule holds whichever toggle changes last: bgAlpha needs customAppearance on and
        // useCustomColors off, and customBorderColor needs customAppearance, useCustomColors and
        // showBorder all on. For example, with custom colours on and the border off, turning
        // customAppearance on shows customBgColor but keeps customBorderColor and borderThickness
        // hidden.
        customAppearance.onValueChange(enabled -> {
            bgAlpha.setVisible(enabled && !useCustomColors.getValue());
            showBorder.setVisible(enabled);
            borderThickness.setVisible(enabled && showBorder.getValue());
            useCustomColors.setVisible(enabled);
            customBgColor.setVisible(enabled && useCustomColors.getValue());
            customBorderColor.setVisible(enabled && useCustomColors.getValue() && showBorder.getValue());
        });

        // Repeats the same visibility rules as the customAppearance listener for the three
        // settings that depend on useCustomColors.
        useCustomColors.onValueChange(custom -> {
            bgAlpha.setVisible(customAppearance.getValue() && !custom);
            customBgColor.setVisible(customAppearance.getValue() && custom);
            customBorderColor.setVisible(customAppearance.getValue() && custom && showBorder.getValue());
        });

        // Only the border thickness and the custom border colour depend on showBorder.
        showBorder.onValueChange(show -> {
            borderThickness.setVisible(customAppearance.getValue() && show);
            customBorderColor.setVisible(customAppearance.getValue() && useCustomColors.getValue() && show);
        });

        // Initial visibility.
        bgAlpha.setVisible(false);
        // Hides every dependent setting to match the default false value of customAppearance.
        showBorder.setVisible(false);
        borderThickness.setVisible(false);
        useCustomColors.setVisible(false);
        customBgColor.setVisible(false);
        customBorderColor.setVisible(false);

        // Add settings defensively.
        if (getSettings() != null) {
            // Each call goes through the overriding getSettings below. Once showHeader is in the
            // list, every further call reorders the list before the next add.
            getSettings().add(posX);
            getSettings().add(posY);
            getSettings().add(scale);
            getSettings().add(rounding);
            getSettings().add(showHeader);
            getSettings().add(customAppearance);
            getSettings().add(bgAlpha);
            getSettings().add(showBorder);
            getSettings().add(borderThickness);
            getSettings().add(useCustomColors);
            getSettings().add(customBgColor);
            getSettings().add(customBorderColor);
        }
    }

    public HudModule(String name, String descriptionKey, Category category) {
        this(name, descriptionKey, category, null);
    }

    /**
     * Reorders the base list in place on every call and returns that same list, so callers that
     * add to the result add to the module's real list. showHeader moves to the front and posX,
     * posY, scale and rounding move to the end, while the rest keep their order. For example, [a,
     * posX, posY, scale, rounding, showHeader, b] becomes [showHeader, a, b, posX, posY, scale,
     * rounding].
     */
    @Override
    public java.util.List<dev.ua._klaidi4_.astrion.engine.module.setting.Setting<?>> getSettings() {
        java.util.List<dev.ua._klaidi4_.astrion.engine.module.setting.Setting<?>> base = super.getSettings();

        // Guard against null fields (settings can be used before HudModule init).
        if (posX == null || posY == null || scale == null || rounding == null || showHeader == null) {
            return base;
        }

        boolean hasDefaults = base.contains(posX) && base.contains(posY) && base.contains(scale)
                && base.contains(rounding) && base.contains(showHeader);
        // If any of the five default settings is absent, the list is returned unchanged; this
        // happens in the constructor until showHeader has been added.
        if (!hasDefaults) return base;

        // Move the header toggle to the top.
        base.remove(showHeader);
        base.add(0, showHeader);

        // Move position/size settings to the end.
        base.remove(posX);
        base.remove(posY);
        base.remove(scale);
        base.remove(rounding);
        base.add(posX);
        base.add(posY);
        base.add(scale);
        base.add(rounding);

        return base;
    }
    /**
     * Moves the seven appearance settings into another group and leaves the header and position
     * settings where they are.
     */
    public void setAppearanceGroup(String group) {
        customAppearance.setGroup(group);
        bgAlpha.setGroup(group);
        showBorder.setGroup(group);
        borderThickness.setGroup(group);
        useCustomColors.setGroup(group);
        customBgColor.setGroup(group);
        customBorderColor.setGroup(group);
    }

    /**
     * Renders the HUD content.
     */
    public abstract void renderHud(Renderer renderer, float x, float y, float s);

    /**
     * Maps the percentage onto the range that keeps the widget fully on screen: 0 puts it at the
     * left edge and 100 puts its right side at the screen edge. For example, sw=1920, w=200 and
     * posX=50 give (1720)*0.5 = 860.
     */
    public float getPixelX(float sw, float w) {
        if (posX == null) return 0;
        return (sw - w) * (posX.getValue().floatValue() / 100f);
    }

    public float getPixelY(float sh, float h) {
        if (posY == null) return 0;
        return (sh - h) * (posY.getValue().floatValue() / 100f);
    }

    /**
     * Stores the rectangle drawn in the last pass in the public last* fields, where other code
     * reads it.
     */
    public void updateBounds(float x, float y, float w, float h) {
        this.lastX = x;
        this.lastY = y;
        this.lastW = w;
        this.lastH = h;
    }

    /**
     * A null element is ignored. No duplicate check is made, so adding the same element twice adds
     * it and its settings twice. Because getSettings moves the module's own position settings to
     * the end on each call, the element's settings end up before them.
     */
    public void addSubElement(dev.ua._klaidi4_.astrion.engine.api.module.HudElement element) {
        if (element == null) return;
        element.setParent(this);
        subElements.add(element);
        
        // Add element settings to the module settings list.
        if (getSettings() != null) {
            if (element.getPosX() != null) getSettings().add(element.getPosX());
            if (element.getPosY() != null) getSettings().add(element.getPosY());
            if (element.getScale() != null) getSettings().add(element.getScale());
        }
    }

    public java.util.List<dev.ua._klaidi4_.astrion.engine.api.module.HudElement> getSubElements() {
        return subElements;
    }

    /**
     * Null entries are skipped, and the method returns true as soon as one element reports active.
     */
    public boolean hasActiveSubElements() {
        if (subElements == null || subElements.isEmpty()) return false;
        for (var el : subElements) {
            if (el != null && el.isActive()) {
                return true;
            }
        }
        return false;
    }
    
    // Shared header helpers.

    public float getHeaderWidth(Renderer r, float s, ThemePalette theme) {
        // Returns 0 when the header is hidden, so callers can add the result unconditionally.
        // Width is two paddings plus the icon width with a half-padding gap plus the title width;
        // for example, padding 8, an icon 16 wide and a title 60 wide give 16 + 20 + 60 = 96.
        if (!showHeader.getValue()) return 0;

        dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants c = dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getUIConstants();
        float padding = (float) c.spacing * s;
        float iconSize = theme.headerFontSize * s;
        float fontSize = theme.headerFontSize * s;

        float iconW = (getIcon() != null && !getIcon().isEmpty())
                ? r.getTextWidth(getIcon(), iconSize, theme.fontIcons) + (padding / 2f)
                : 0f;
        float nameW = r.getTextWidth(getDisplayName(), fontSize, theme.fontBold);

        return (padding * 2f) + iconW + nameW;
    }

    /**
     * Reads the palette from the engine rather than taking it as a parameter. Both sizes come from
     * headerFontSize, so the height is two paddings plus that size, for example 2*4 + 12 = 20 at
     * scale 1.
     */
    public float getHeaderHeight(float s) {
        if (!showHeader.getValue()) return 0;

        dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants c = dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getUIConstants();
        ThemePalette theme = dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getTheme();
        float padding = (float) c.spacing * s;
        float iconSize = theme.headerFontSize * s;
        float fontSize = theme.headerFontSize * s;

        return (padding * 2f) + Math.max(iconSize, fontSize);
    }

    /**
     * Recomputes the same measurements as getHeaderWidth and getHeaderHeight, so all three must
     * change together. The method returns the header height so the caller can offset the content
     * below it, and returns 0 when the header is hidden.
     */
    public float renderHeader(Renderer r, float x, float y, float w, float s, ThemePalette theme) {
        if (!showHeader.getValue()) return 0;

        dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants c = dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getUIConstants();
        float padding = (float) c.spacing * s;
        float iconSize = theme.headerFontSize * s;
        float fontSize = theme.headerFontSize * s;

        float iconW = (getIcon() != null && !getIcon().isEmpty())
                ? r.getTextWidth(getIcon(), iconSize, theme.fontIcons) + (padding / 2f)
                : 0f;
        float nameW = r.getTextWidth(getDisplayName(), fontSize, theme.fontBold);

        float headerHeight = (padding * 2f) + Math.max(iconSize, fontSize);

        int borderColor = Color.withAlpha(theme.border, 100);

        float currentX = x + padding;

        // Centring ignores the side padding. For example, w=200 with content 80 wide starts at
        // x+60; otherwise content starts at x+padding.
        if (theme.headerCenter) {
            float totalContentW = iconW + nameW;
            currentX = x + (w - totalContentW) / 2f;
        }

        // Icon.
        if (getIcon() != null && !getIcon().isEmpty()) {
            // The icon box width includes the half-padding gap, so advancing by iconW places the
            // title after that gap.
            r.drawTextAligned(getIcon(), currentX, y, iconW, headerHeight, iconSize, theme.accent, theme.fontIcons,
                Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            currentX += iconW;
        }

        // Title.
        r.drawTextAligned(getDisplayName(), currentX, y, nameW, headerHeight, fontSize, theme.textTitle, theme.fontBold,
            Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // Header divider.
        r.drawRect(x, y + headerHeight - c.borderWidth * s, w, c.borderWidth * s, borderColor);

        return headerHeight;
    }

    /**
     * Chooses among three cases. With custom colours it uses the stored colours. With custom
     * appearance but no custom colours it uses the theme panel colour at bgAlpha and an opaque
     * accent border. With no custom appearance it uses the theme values and replaces the radius
     * argument with the engine card radius.
     */
    public void drawBackground(Renderer r, float x, float y, float w, float h, float radius, ThemePalette theme) {
        int bg;
        int borderColor;
        boolean drawBorders;
        float thickness;

        if (customAppearance.getValue()) {
            if (useCustomColors != null && useCustomColors.getValue()) {
                bg = customBgColor.getValue();
                borderColor = customBorderColor.getValue();
            } else {
                // Fallback when custom colors are disabled.
                bg = Color.withAlpha(theme.bgPanel, bgAlpha.getValue().intValue());
                borderColor = theme.getBorderColor(x, y, Color.withAlpha(theme.accent, 255));
            }
            drawBorders = showBorder.getValue();
            thickness = borderThickness.getValue().floatValue();
        } else {
            // Theme-driven values.
            bg = theme.bgPanel;
            drawBorders = theme.drawBorders;
            thickness = theme.borderThickness;
            borderColor = theme.getBorderColor(x, y, Color.withAlpha(theme.accent, theme.hudBorderAlpha));
            radius = (float)dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getUIConstants().cardRadius;
        }

        r.drawRoundedRect(x, y, w, h, radius, bg);

        // A border is drawn only when drawBorders is true, whether it comes from the custom
        // setting or from the theme.
        if (drawBorders && radius > 0) {
            r.drawBorder(x, y, w, h, radius, thickness, borderColor);
        } else if (drawBorders) {
            r.drawBorder(x, y, w, h, radius, thickness, borderColor);
        }
    }
}
