package dev.ua._klaidi4_.astrion.engine.graphics;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;

public class SplashRenderer {

    private final AstrionEngine engine;

    public SplashRenderer(AstrionEngine engine) {
        this.engine = engine;
    }

    /**
     * Draws a progress bar with rounded corners.
     *
     * @param nvg         active renderer
     * @param x, y, w, h  bar rect
     * @param progress    0..1
     * @param radius      rounded corner radius (px)
     * @param colorBg     track bg (e.g. 0x33FFFFFF)
     * @param colorFill   fill color
     * @param colorGlow   glow color (currently unused)
     */
    public void renderBar(Renderer nvg,
                          float x, float y, float w, float h,
                          float progress, float radius,
                          int colorBg, int colorFill, int colorGlow) {
        // track
        nvg.drawRoundedRect(x, y, w, h, radius, colorBg);

        // The progress is clamped first, so a value of 1.4 fills the full width and a negative
        // value draws no fill.
        float fillW = w * clamp01(progress);

        // Fills under half a pixel are skipped. The full-width rounded rect is clipped by a
        // scissor, so the rounded corners stay correct at partial widths, for example w=200 and
        // progress 0.25 gives a 50px clip.
        if (fillW > 0.5f) {
            nvg.pushScissor(x, y, fillW, h);
            nvg.drawRoundedRect(x, y, w, h, radius, colorFill);
            nvg.popScissor();
        }
    }

    /**
     * Draws text at the given position, rounded to whole pixels.
     */
    public void renderText(Renderer nvg, String text,
                           float x, float y, float size,
                           int color, String font) {
        nvg.drawText(text, Math.round(x), Math.round(y), size, color, font);
    }

    /**
     * The draw order is glow, track, gradient fill, then border, so the border stays on top of the
     * fill.
     */
    public void renderGradientBar(Renderer r,
                                  float x, float y, float w, float h,
                                  float progress, float radius,
                                  int trackColor,
                                  int borderColor, float borderThickness,
                                  int glowColor, float glowBlur,
                                  int colorStart, int colorEnd) {
        float p = clamp01(progress);

        // A glowBlur of zero or less turns the glow off.
        if (glowBlur > 0f) {
            r.drawShadow(x, y, w, h, radius, glowBlur, glowColor);
        }
        r.drawRoundedRect(x, y, w, h, radius, trackColor);

        float fillW = w * p;
        if (fillW > 0.5f) {
            r.pushScissor(x, y, fillW, h);
            // The gradient spans the full width w, so the colour at the fill edge reflects the
            // progress instead of always showing colorEnd.
            r.drawRoundedRectGradient(x, y, w, h, radius, colorStart, colorEnd);
            r.popScissor();
        }

        if (borderThickness > 0f) {
            r.drawBorder(x, y, w, h, radius, borderThickness, borderColor);
        }
    }

    private static float clamp01(float v) {
        // A NaN input fails both comparisons and is returned unchanged.
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }
}
