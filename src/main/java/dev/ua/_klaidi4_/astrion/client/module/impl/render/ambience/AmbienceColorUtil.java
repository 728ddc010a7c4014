/*
 * Static helpers that compute a clamped luminance and rescale ARGB colors for brightness and night
 * dimming. Both color methods return an opaque color with each channel clamped to 0–255.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.ambience;

import dev.ua._klaidi4_.astrion.engine.graphics.Color;

public final class AmbienceColorUtil
{
  private AmbienceColorUtil()
  {
  }

  public static float luminanceOf(float r, float g, float b)
  {
    // The weights sum to 1, so inputs in 0–1 stay in 0–1; the clamps only catch inputs outside
    // that range.
    float l = r * 0.299F + g * 0.587F + b * 0.114F;
    if (l < 0.0F) return 0.0F;
    if (l > 1.0F) return 1.0F;
    return l;
  }

  public static int applyBrightness(int argbColor, float brightnessPercent)
  {
    // From 100 up, t grows by 0.01 per percent, so 150 gives 0.5 and 200 or more gives 1. It
    // blends toward -1, which has every bit set. Below 100 each channel scales down, so 50 turns
    // 200 into 100 and negatives give black.
    if (brightnessPercent >= 100.0F)
    {
      float t = Math.min(1.0F, (brightnessPercent - 100.0F) / 100.0F);
      return Color.lerp(Color.withAlpha(argbColor, 255), -1, t);
    }

    float factor = Math.max(0.0F, brightnessPercent / 100.0F);
    int r = Math.round(Color.red(argbColor) * factor);
    int g = Math.round(Color.green(argbColor) * factor);
    int b = Math.round(Color.blue(argbColor) * factor);
    return Color.rgba(clamp255(r), clamp255(g), clamp255(b), 255);
  }

  public static int applyNightDim(int argbColor, float vanillaLuminance, float nightDimPercent)
  {
    // Dimming grows as luminance falls and is capped at 80%. Luminance 0.25 with 40% gives 0.75 ×
    // 0.4 = 0.3, keeping 70% of each channel.
    float nightFactor = 1.0F - Math.max(0.0F, Math.min(1.0F, vanillaLuminance));
    float dim = nightFactor * Math.max(0.0F, Math.min(0.8F, nightDimPercent / 100.0F));
    float keep = 1.0F - dim;

    int r = Math.round(Color.red(argbColor) * keep);
    int g = Math.round(Color.green(argbColor) * keep);
    int b = Math.round(Color.blue(argbColor) * keep);
    return Color.rgba(clamp255(r), clamp255(g), clamp255(b), 255);
  }

  private static int clamp255(int v)
  {
    if (v < 0) return 0;
    if (v > 255) return 255;
    return v;
  }
}
