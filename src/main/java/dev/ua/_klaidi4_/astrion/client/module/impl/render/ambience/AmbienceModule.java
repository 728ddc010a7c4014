/*
 * Holds the Ambience render module and exposes its settings through static getters, so rendering
 * code can read them without a module reference. The constructor stores itself in the static
 * instance, and every getter falls back to a fixed default while no instance exists. The on/off
 * queries also give their off answer while the module is disabled, whereas the value getters don't
 * check the enabled state. Fog and sky colors can be smoothed by shared static tweens that advance
 * by the wall time measured between successive getter calls.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.ambience;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.animation.ColorTween;
import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class AmbienceModule extends Module
{
  /**
   * Set by the constructor, so the most recently constructed module is the one every static getter
   * reads; it is null until then.
   */
  public static AmbienceModule instance;

  final AmbienceSettings settings = new AmbienceSettings(this);

  /**
   * Shared by all instances; they start at white but are reset to the configured color on their
   * first smoothed read.
   */
  private static final ColorTween fogColorTween = new ColorTween(0xFFFFFFFF, 0.35F, Easing::easeOutQuad);
  private static final ColorTween skyColorTween = new ColorTween(0xFFFFFFFF, 0.35F, Easing::easeOutQuad);
  /**
   * Timestamps of the previous fog and sky reads, initialised at class load; they move only while
   * smoothing is on.
   */
  private static long lastFogTweenNanos = System.nanoTime();
  private static long lastSkyTweenNanos = System.nanoTime();
  /**
   * False until the first smoothed read, so the tween starts at the configured color instead of
   * fading in from white.
   */
  private static boolean fogTweenSeeded = false;
  private static boolean skyTweenSeeded = false;

  public AmbienceModule()
  {
    super("Ambience", "desc.ambience", Categories.RENDER, "\uf185");

    setDefaultEnabled(false);
    setKeyCode(-1);

    instance = this;
  }

  public static String getTimeMode()
  {
    // Normal is also the result while disabled, which matches the setting's own default.
    return instance != null && instance.isEnabled()
      ? instance.settings.timeMode.getValue()
      : "Normal";
  }

  public static boolean isCustomFogEnabled()
  {
    return instance != null && instance.isEnabled() && instance.settings.customFog.getValue();
  }

  public static int getFogColor()
  {
    if (instance == null)
    {
      return 0xFFFFFFFF;
    }

    int raw = instance.settings.fogColor.getValue();
    if (!instance.settings.smoothTransitions.getValue())
    {
      return raw;
    }

    if (!fogTweenSeeded)
    {
      fogColorTween.setValueImmediately(raw);
      fogTweenSeeded = true;
    }

    // Each call retargets and advances the tween, so calling this several times a frame advances
    // it several times by the small gaps between calls.
    fogColorTween.animateTo(raw);
    fogColorTween.update(nextFogDelta());
    return fogColorTween.getValue();
  }

  public static float getFogBrightness()
  {
    return instance != null ? instance.settings.fogBrightnessPercent.getValue().floatValue() : 100.0F;
  }

  public static float getFogEndPercent()
  {
    // Returned as a fraction of the percent setting: 100 gives 1.0, and the start default of 45
    // gives 0.45.
    return instance != null ? instance.settings.fogEndPercent.getValue().floatValue() / 100.0F : 1.0F;
  }

  public static float getFogStartPercent()
  {
    return instance != null ? instance.settings.fogStartPercent.getValue().floatValue() / 100.0F : 0.45F;
  }

  public static String getFogDensityMode()
  {
    return instance != null ? instance.settings.fogDensityMode.getValue() : "Linear";
  }

  public static float getFogDensityValue()
  {
    float percent = instance != null ? instance.settings.fogDensityPercent.getValue().floatValue() / 100.0F : 0.2F;
    // Maps 0–100% onto 0.0008–0.0208; the default 20% gives 0.0008 + 0.2 × 0.02 = 0.0048.
    return 0.0008F + percent * 0.02F;
  }

  /**
   * The fog end of the exponential modes, where the fog lets 2% of the light through, or -1 for
   * Linear, which keeps the percents.
   */
  public static float getDensityFogEnd()
  {
    // With density 0.0048, Exponential gives ln 50 / 0.0048 ≈ 815 and ExponentialSquared gives
    // √(ln 50) / 0.0048 ≈ 412. At those distances exp(−d·z) and exp(−(d·z)²) each reach 1/50.
    String mode = getFogDensityMode();
    if ("Exponential".equals(mode)) return (float) (Math.log(50.0D) / getFogDensityValue());
    if ("ExponentialSquared".equals(mode)) return (float) (Math.sqrt(Math.log(50.0D)) / getFogDensityValue());
    return -1.0F;
  }

  public static boolean isCustomSky()
  {
    return instance != null && instance.isEnabled() && instance.settings.customSky.getValue();
  }

  public static int getSkyColor()
  {
    if (instance == null)
    {
      return 0xFFFFFFFF;
    }

    int raw = instance.settings.skyColor.getValue();
    if (!instance.settings.smoothTransitions.getValue())
    {
      return raw;
    }

    if (!skyTweenSeeded)
    {
      skyColorTween.setValueImmediately(raw);
      skyTweenSeeded = true;
    }

    skyColorTween.animateTo(raw);
    skyColorTween.update(nextSkyDelta());
    return skyColorTween.getValue();
  }

  public static float getSkyBrightness()
  {
    return instance != null ? instance.settings.skyBrightnessPercent.getValue().floatValue() : 100.0F;
  }

  public static boolean isSyncFogWithSky()
  {
    return instance != null && instance.isEnabled() && instance.settings.syncFogWithSky.getValue();
  }

  public static float getFogSkyBlend()
  {
    return instance != null ? instance.settings.fogSkyBlend.getValue().floatValue() / 100.0F : 0.5F;
  }

  public static boolean isOverrideNether()
  {
    return instance != null && instance.isEnabled() && instance.settings.overrideNether.getValue();
  }

  public static int getNetherColor()
  {
    return instance != null ? instance.settings.netherColor.getValue() : 0xFFDB5A3C;
  }

  public static boolean isOverrideEnd()
  {
    return instance != null && instance.isEnabled() && instance.settings.overrideEnd.getValue();
  }

  public static int getEndColor()
  {
    return instance != null ? instance.settings.endColor.getValue() : 0xFF2A0845;
  }

  public static boolean isDimAtNight()
  {
    return instance != null && instance.isEnabled() && instance.settings.dimAtNight.getValue();
  }

  public static float getNightDimPercent()
  {
    return instance != null ? instance.settings.nightDimPercent.getValue().floatValue() : 40.0F;
  }

  public static boolean isShowClouds()
  {
    // The fallback is inverted here: clouds stay shown when there is no instance or the module is
    // disabled.
    return instance == null || !instance.isEnabled() || instance.settings.showClouds.getValue();
  }

  public static boolean isCustomClouds()
  {
    return instance != null && instance.isEnabled() && instance.settings.customCloudsColor.getValue();
  }

  public static int getCloudsColor()
  {
    return instance != null ? instance.settings.cloudsColor.getValue() : 0xFFFFFFFF;
  }

  public static boolean isCustomWater()
  {
    return instance != null && instance.isEnabled() && instance.settings.customWater.getValue();
  }

  public static int getWaterColor()
  {
    return instance != null ? instance.settings.waterColor.getValue() : 0xFF007BFF;
  }

  public static boolean isCustomRain()
  {
    return instance != null && instance.isEnabled() && instance.settings.customRain.getValue();
  }

  public static int getRainColor()
  {
    return instance != null ? instance.settings.rainColor.getValue() : 0xFF4444FF;
  }

  public static boolean isCustomLight()
  {
    return instance != null && instance.isEnabled() && instance.settings.customLight.getValue();
  }

  /** Returns light strength multiplier (0.0–5.0, default 1.0). */
  public static float getLightStrength()
  {
    return instance != null ? instance.settings.lightStrength.getValue().floatValue() : 1.0F;
  }

  private static float nextFogDelta()
  {
    long now = System.nanoTime();
    // Seconds since the last fog read, clamped to 0–0.1. A long pause, such as the first read
    // after smoothing is turned on, advances the tween by at most a tenth of a second.
    float delta = (now - lastFogTweenNanos) / 1_000_000_000.0F;
    lastFogTweenNanos = now;
    if (delta < 0.0F) delta = 0.0F;
    return Math.min(delta, 0.1F);
  }

  private static float nextSkyDelta()
  {
    // Same timing as nextFogDelta but with its own timestamp, so fog and sky reads don't consume
    // each other's elapsed time.
    long now = System.nanoTime();
    float delta = (now - lastSkyTweenNanos) / 1_000_000_000.0F;
    lastSkyTweenNanos = now;
    if (delta < 0.0F) delta = 0.0F;
    return Math.min(delta, 0.1F);
  }
}
