package dev.ua._klaidi4_.astrion.client.module.impl.render.crosshair;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import java.awt.Color;

/**
 * Render module whose settings are read through static getters. Each getter falls back to a fixed
 * default when no instance has been built, so callers never need a null check.
 */
public class CrosshairModule extends Module {

    /**
     * Set by the constructor, so the most recently built module is the one the static getters
     * read.
     */
    public static CrosshairModule instance;

    final CrosshairSettings settings;

    public CrosshairModule() {
        super("Crosshair", "desc.crosshair", Categories.RENDER, "\uF05B");
        setDefaultEnabled(false);
        setKeyCode(-1);
        settings = new CrosshairSettings(this); // Создаем настройки
        instance = this;
    }

    /**
     * Falls back to "Cross", which is also the setting's own default.
     */
    public static String getShape() { return instance != null ? instance.settings.shape.getValue() : "Cross"; }

    /**
     * Returns a packed ARGB int. Falls back to the same opaque value as the color setting's
     * default.
     */
    public static int getColor() {
        if (instance == null) return 0xFF00FF00;
        int baseColor = instance.settings.color.getValue().intValue();

        // The hue cycles every 2000 ms, scaled by speed. For example, at 1500 ms into the cycle
        // with speed 2.0, hue is 0.75 × 2.0 = 1.5, which HSBtoRGB treats like 0.5.
        if (instance.settings.rainbow.getValue()) {
            float hue = (System.currentTimeMillis() % 2000L) / 2000.0f * instance.settings.rainbowSpeed.getValue().floatValue();
            return Color.HSBtoRGB(hue, 1.0f, 1.0f) | (baseColor & 0xFF000000);
        }
        return baseColor;
    }

    public static float getSize() { return instance != null ? instance.settings.size.getValue().floatValue() : 5.0f; }
    public static float getThickness() { return instance != null ? instance.settings.thickness.getValue().floatValue() : 1.0f; }
    public static float getGap() { return instance != null ? instance.settings.gap.getValue().floatValue() : 2.0f; }
    public static boolean hasDot() { return instance != null && instance.settings.dot.getValue(); }
    public static boolean hasOutline() { return instance != null && instance.settings.outline.getValue(); }
}
