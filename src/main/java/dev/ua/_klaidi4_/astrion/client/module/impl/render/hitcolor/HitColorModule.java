/*
 * Holds the hit-effect color and alpha and exposes them through static getters that read the last
 * constructed module, returning values equal to the settings' defaults when none exists.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hitcolor;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

// Module that provides a custom color and alpha for the hit effect
public class HitColorModule extends Module {

    private static HitColorModule instance;

    final HitColorSettings settings;

    public HitColorModule() {
        super("HitColor", "desc.hitcolor", Categories.RENDER, "\uf1fc");
        this.setDefaultEnabled(false);
        this.setKeyCode(-1);

        this.settings = new HitColorSettings(this);
        
        instance = this;
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static int getColor() {
        // Does not check isEnabled, so callers pair it with isActive to know whether the color
        // applies.
        return instance != null ? instance.settings.color.getValue() : 0xFFFF0000;
    }

    public static int getAlpha() {
        return instance != null ? instance.settings.alpha.getValue().intValue() : 150;
    }
}
