package dev.ua._klaidi4_.astrion.client.module.impl.render.damagetint;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

/**
 * Exposes the damage tint settings through static getters that fall back to defaults when no
 * instance exists.
 */
public class DamageTintModule extends Module {

    public static DamageTintModule instance;

    final DamageTintSettings settings;

    public DamageTintModule() {
        super("DamageTint", "desc.damagetint", Categories.RENDER, "\uF004");
        setDefaultEnabled(false);
        setKeyCode(-1);
        settings = new DamageTintSettings(this);
        instance = this;
    }

    /**
     * False both when no instance exists and when the module is switched off.
     */
    public static boolean isActive() { return instance != null && instance.isEnabled(); }
    /**
     * The fallback matches the color setting's default.
     */
    public static int getColor() { return instance != null ? instance.settings.color.getValue().intValue() : 0xFFFF0000; }
    public static float getIntensity() { return instance != null ? instance.settings.intensity.getValue().floatValue() : 0.6f; }
    public static String getStyle() { return instance != null ? instance.settings.style.getValue() : "Vignette"; }
}
