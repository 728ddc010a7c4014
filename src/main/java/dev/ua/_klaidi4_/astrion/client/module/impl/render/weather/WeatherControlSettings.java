/*
 * Holds the three weather toggles, all defaulting to true and sharing one display group, and adds
 * them to the owning module's settings list when constructed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.weather;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

class WeatherControlSettings {

    final BooleanSetting disableRain = (BooleanSetting) new BooleanSetting("name.weathercontrol.rain", "desc.weathercontrol.rain", true).setGroup("group.weathercontrol.settings");
    final BooleanSetting disableSnow = (BooleanSetting) new BooleanSetting("name.weathercontrol.snow", "desc.weathercontrol.snow", true).setGroup("group.weathercontrol.settings");
    final BooleanSetting clearSky = (BooleanSetting) new BooleanSetting("name.weathercontrol.sky", "desc.weathercontrol.sky", true).setGroup("group.weathercontrol.settings");

    /**
     * Runs during the module's field initialization, which happens before the module constructor
     * body sets the static instance.
     */
    WeatherControlSettings(WeatherControlModule module) {
        module.getSettings().add(disableRain);
        module.getSettings().add(disableSnow);
        module.getSettings().add(clearSky);
    }
}
