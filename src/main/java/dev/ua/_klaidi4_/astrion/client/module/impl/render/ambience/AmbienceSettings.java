/*
 * Declares every Ambience setting with its default, range and display group, and registers them
 * with the owning module. Field initializers run before the constructor body, so each setting
 * exists by the time it is added. The module creates this object in its own field initializer,
 * which runs after its super constructor, so getSettings() is already usable then. AmbienceModule
 * reads these fields directly through its static getters, so renaming a field or a mode string
 * means changing those getters too.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.ambience;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class AmbienceSettings
{
  /**
   * Normal appears once as the default and again among the options, as Linear does for the density
   * mode below.
   */
  final ModeSetting timeMode = (ModeSetting) new ModeSetting("name.ambience.time", "desc.ambience.time", "Normal", "Normal", "Morning", "Day", "Evening", "Night").setGroup("group.ambience.time_light");

  final BooleanSetting customFog = (BooleanSetting) new BooleanSetting("name.ambience.custom_fog", "desc.ambience.custom_fog", true).setGroup("group.ambience.sky_fog");
  final ColorSetting fogColor = (ColorSetting) new ColorSetting("name.ambience.fog_color", "desc.ambience.fog_color", 0xFF9966FF).setGroup("group.ambience.sky_fog");
  /**
   * Number settings take default, minimum, maximum and step; percents run 0–100 in steps of 1.
   * AmbienceModule divides the fog start, end, density and blend by 100 but returns both
   * brightness values as raw percents. Passed to applyBrightness, the maximum 100 gives t = 0.
   */
  final NumberSetting fogBrightnessPercent = (NumberSetting) new NumberSetting("name.ambience.fog_brightness", "desc.ambience.fog_brightness", 100.0D, 0.0D, 100.0D, 1.0D).setGroup("group.ambience.sky_fog");
  final NumberSetting fogStartPercent = (NumberSetting) new NumberSetting("name.ambience.fog_start_percent", "desc.ambience.fog_start_percent", 45.0D, 0.0D, 100.0D, 1.0D).setGroup("group.ambience.sky_fog");
  final NumberSetting fogEndPercent = (NumberSetting) new NumberSetting("name.ambience.fog_end_percent", "desc.ambience.fog_end_percent", 100.0D, 0.0D, 100.0D, 1.0D).setGroup("group.ambience.sky_fog");
  /**
   * getDensityFogEnd matches only the Exponential and ExponentialSquared strings. Anything else,
   * including Linear, yields -1 there.
   */
  final ModeSetting fogDensityMode = (ModeSetting) new ModeSetting("name.ambience.fog_density_mode", "desc.ambience.fog_density_mode", "Linear", "Linear", "Exponential", "ExponentialSquared").setGroup("group.ambience.sky_fog");
  /**
   * The default 20 becomes a density of 0.0048 in getFogDensityValue.
   */
  final NumberSetting fogDensityPercent = (NumberSetting) new NumberSetting("name.ambience.fog_density", "desc.ambience.fog_density", 20.0D, 0.0D, 100.0D, 1.0D).setGroup("group.ambience.sky_fog");

  final BooleanSetting customSky = (BooleanSetting) new BooleanSetting("name.ambience.custom_sky", "desc.ambience.custom_sky", true).setGroup("group.ambience.sky_fog");
  final ColorSetting skyColor = (ColorSetting) new ColorSetting("name.ambience.sky_color", "desc.ambience.sky_color", 0xFF4A00E0).setGroup("group.ambience.sky_fog");
  final NumberSetting skyBrightnessPercent = (NumberSetting) new NumberSetting("name.ambience.sky_brightness", "desc.ambience.sky_brightness", 100.0D, 0.0D, 100.0D, 1.0D).setGroup("group.ambience.sky_fog");

  final BooleanSetting syncFogWithSky = (BooleanSetting) new BooleanSetting("name.ambience.sync_fog_sky", "desc.ambience.sync_fog_sky", false).setGroup("group.ambience.sky_fog");
  /**
   * Read as a fraction by getFogSkyBlend, so 50 gives 0.5.
   */
  final NumberSetting fogSkyBlend = (NumberSetting) new NumberSetting("name.ambience.fog_sky_blend", "desc.ambience.fog_sky_blend", 50.0D, 0.0D, 100.0D, 1.0D).setGroup("group.ambience.sky_fog");

  final BooleanSetting overrideNether = (BooleanSetting) new BooleanSetting("name.ambience.override_nether", "desc.ambience.override_nether", true).setGroup("group.ambience.dimensions");
  /**
   * This default and the end, water and rain defaults equal the fallbacks AmbienceModule returns
   * when no instance exists, so changing one means changing the other.
   */
  final ColorSetting netherColor = (ColorSetting) new ColorSetting("name.ambience.nether_color", "desc.ambience.nether_color", 0xFFDB5A3C).setGroup("group.ambience.dimensions");

  final BooleanSetting overrideEnd = (BooleanSetting) new BooleanSetting("name.ambience.override_end", "desc.ambience.override_end", true).setGroup("group.ambience.dimensions");
  final ColorSetting endColor = (ColorSetting) new ColorSetting("name.ambience.end_color", "desc.ambience.end_color", 0xFF2A0845).setGroup("group.ambience.dimensions");

  final BooleanSetting dimAtNight = (BooleanSetting) new BooleanSetting("name.ambience.dim_at_night", "desc.ambience.dim_at_night", false).setGroup("group.ambience.dimensions");
  /**
   * applyNightDim caps its dim fraction at 0.8, so values above 80 act like 80 when this percent
   * is passed to it.
   */
  final NumberSetting nightDimPercent = (NumberSetting) new NumberSetting("name.ambience.night_dim", "desc.ambience.night_dim", 40.0D, 0.0D, 100.0D, 1.0D).setGroup("group.ambience.dimensions");

  final BooleanSetting showClouds = (BooleanSetting) new BooleanSetting("name.ambience.show_clouds", "desc.ambience.show_clouds", true).setGroup("group.ambience.weather");
  final BooleanSetting customCloudsColor = (BooleanSetting) new BooleanSetting("name.ambience.custom_clouds", "desc.ambience.custom_clouds", true).setGroup("group.ambience.weather");
  final ColorSetting cloudsColor = (ColorSetting) new ColorSetting("name.ambience.clouds_color", "desc.ambience.clouds_color", 0xFFFFB3FF).setGroup("group.ambience.weather");
  final BooleanSetting customWater = (BooleanSetting) new BooleanSetting("name.ambience.custom_water", "desc.ambience.custom_water", false).setGroup("group.ambience.weather");
  final ColorSetting waterColor = (ColorSetting) new ColorSetting("name.ambience.water_color", "desc.ambience.water_color", 0xFF007BFF).setGroup("group.ambience.weather");

  final BooleanSetting customRain = (BooleanSetting) new BooleanSetting("name.ambience.custom_rain", "desc.ambience.custom_rain", false).setGroup("group.ambience.weather");
  final ColorSetting rainColor = (ColorSetting) new ColorSetting("name.ambience.rain_color", "desc.ambience.rain_color", 0xFF4444FF).setGroup("group.ambience.weather");

  final BooleanSetting customLight = (BooleanSetting) new BooleanSetting("name.ambience.custom_light", "desc.ambience.custom_light", false).setGroup("group.ambience.time_light");
  /**
   * Returned unscaled by getLightStrength rather than divided by 100 like the percents.
   */
  final NumberSetting lightStrength = (NumberSetting) new NumberSetting("name.ambience.light_strength", "desc.ambience.light_strength", 1.0D, 0.0D, 5.0D, 0.1D).setGroup("group.ambience.time_light");
  /**
   * Read on every fog and sky color request. Turning it off makes those getters return the raw
   * color and stop advancing the tween clocks.
   */
  final BooleanSetting smoothTransitions = (BooleanSetting) new BooleanSetting("name.ambience.smooth_transitions", "desc.ambience.smooth_transitions", true).setGroup("group.ambience.dimensions");

  AmbienceSettings(AmbienceModule module)
  {
    // A field declared above but not added here still works for the static getters but is absent
    // from the module's settings list.
    module.getSettings().add(timeMode);

    module.getSettings().add(customFog);
    module.getSettings().add(fogColor);
    module.getSettings().add(fogBrightnessPercent);
    module.getSettings().add(fogStartPercent);
    module.getSettings().add(fogEndPercent);
    module.getSettings().add(fogDensityMode);
    module.getSettings().add(fogDensityPercent);

    module.getSettings().add(customSky);
    module.getSettings().add(skyColor);
    module.getSettings().add(skyBrightnessPercent);

    module.getSettings().add(syncFogWithSky);
    module.getSettings().add(fogSkyBlend);

    module.getSettings().add(overrideNether);
    module.getSettings().add(netherColor);

    module.getSettings().add(overrideEnd);
    module.getSettings().add(endColor);

    module.getSettings().add(dimAtNight);
    module.getSettings().add(nightDimPercent);

    module.getSettings().add(showClouds);
    module.getSettings().add(customCloudsColor);
    module.getSettings().add(cloudsColor);
    module.getSettings().add(customWater);
    module.getSettings().add(waterColor);

    module.getSettings().add(customRain);
    module.getSettings().add(rainColor);

    module.getSettings().add(customLight);
    module.getSettings().add(lightStrength);
    module.getSettings().add(smoothTransitions);
  }
}
