/*
 * Exposes static checks for suppressing rain, snow or the sky, each true only when a module has
 * been constructed, is enabled and has the matching setting on, so callers need no module
 * reference.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.weather;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class WeatherControlModule extends Module {
    /**
     * Set by the constructor, so the last module built wins; while it is null every check returns
     * false.
     */
    public static WeatherControlModule instance;

    final WeatherControlSettings settings = new WeatherControlSettings(this);

    public WeatherControlModule() {
        super("WeatherControl", "desc.weathercontrol", Categories.RENDER, "\uf73d");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    public static boolean isRainDisabled() {
        return instance != null && instance.isEnabled() && instance.settings.disableRain.getValue();
    }

    public static boolean isSnowDisabled() {
        return instance != null && instance.isEnabled() && instance.settings.disableSnow.getValue();
    }

    public static boolean isClearSky() {
        return instance != null && instance.isEnabled() && instance.settings.clearSky.getValue();
    }
}
