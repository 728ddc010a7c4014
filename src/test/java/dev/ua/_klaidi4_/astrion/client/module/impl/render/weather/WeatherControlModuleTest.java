/*
 * Checks WeatherControlModule's three static queries: all false before the module is enabled, all
 * true once it is enabled with default settings, and each one following its own setting while
 * enabled.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.weather;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WeatherControlModuleTest {

    @Test
    void eachOverrideHoldsOnlyWhileEnabledAndItsSettingIsOn() throws Exception {
        TestGame.start();
        WeatherControlModule weather = (WeatherControlModule) AstrionEngine.getInstance().getModuleManager().get("WeatherControl").get();
        assertFalse(WeatherControlModule.isRainDisabled() || WeatherControlModule.isSnowDisabled() || WeatherControlModule.isClearSky());

        weather.setEnabled(true);
        assertTrue(WeatherControlModule.isRainDisabled() && WeatherControlModule.isSnowDisabled() && WeatherControlModule.isClearSky());

        // With two settings off, rain stays disabled, so each query reads only its own setting.
        weather.settings.disableSnow.setValue(false);
        weather.settings.clearSky.setValue(false);
        assertTrue(WeatherControlModule.isRainDisabled());
        assertFalse(WeatherControlModule.isSnowDisabled());
        assertFalse(WeatherControlModule.isClearSky());
    }
}
