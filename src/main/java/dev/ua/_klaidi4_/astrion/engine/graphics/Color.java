package dev.ua._klaidi4_.astrion.engine.graphics;

/**
 * Static helpers for colours packed as 0xAARRGGBB ints, the form Renderer and NVGRenderer take.
 */
public final class Color {

    private Color() {}

    public static int rgba(int r, int g, int b, int a) {
        // Each channel is clamped before shifting, so rgba(300, -5, 0, 255) gives 0xFFFF0000 and
        // no out-of-range value spills into a neighbouring byte.
        return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    public static int alpha(int argb) {
        // The shift is arithmetic, so the mask is needed once alpha is 0x80 or more: 0x80000000 >>
        // 24 is 0xFFFFFF80, and masking leaves 0x80.
        return (argb >> 24) & 0xFF;
    }

    public static int red(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int green(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    /**
     * Keeps the RGB channels and replaces the alpha byte; alpha is clamped to 0..255.
     */
    public static int withAlpha(int argb, int alpha) {
        return (clamp(alpha) << 24) | (argb & 0x00FFFFFF);
    }

    public static int opaque(int argb) {
        return withAlpha(argb, 255);
    }

    public static int transparent(int argb) {
        return withAlpha(argb, 0);
    }

    /**
     * "#RRGGBB" gives an opaque colour; "#AARRGGBB" keeps its alpha.
     */
    public static int hex(String hex) {
        String h = hex.startsWith("#") ? hex.substring(1) : hex;
        // Parsed as a long because "FF112233" is above Integer.MAX_VALUE; the cast keeps the low
        // 32 bits, giving 0xFF112233.
        int value = (int) Long.parseLong(h, 16);
        // Six digits or fewer get alpha 0xFF ORed in, so "#FF8800" becomes 0xFFFF8800.
        return h.length() <= 6 ? 0xFF000000 | value : value;
    }

    /**
     * Interpolates all four channels; t is clamped to 0..1.
     */
    public static int lerp(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        return rgba(mix(red(a), red(b), t), mix(green(a), green(b), t), mix(blue(a), blue(b), t),
                mix(alpha(a), alpha(b), t));
    }

    /**
     * Moves RGB toward white by the fraction f and keeps alpha.
     */
    public static int lighten(int argb, float f) {
        // The lerp also moves alpha toward 255, so the original alpha is put back afterwards.
        return withAlpha(lerp(argb, 0xFFFFFFFF, f), alpha(argb));
    }

    /**
     * Moves RGB toward black by the fraction f and keeps alpha.
     */
    public static int darken(int argb, float f) {
        // The lerp also moves alpha toward 255, so the original alpha is put back afterwards.
        return withAlpha(lerp(argb, 0xFF000000, f), alpha(argb));
    }

    /**
     * Hue, saturation and brightness in 0..1 to an opaque colour.
     */
    public static int hsbToRgb(float h, float s, float b) {
        if (s == 0) {
            // With no saturation the hue plays no part and the result is a grey of brightness b.
            int v = Math.round(b * 255);
            return rgba(v, v, v, 255);
        }
        // Only the fractional part of h counts, so h = 1.25 acts as 0.25: sector 1.5, i = 1, f =
        // 0.5. A negative h wraps the same way, with -0.25 acting as 0.75.
        float sector = (h - (float) Math.floor(h)) * 6f;
        int i = (int) Math.floor(sector);
        float f = sector - i;
        float p = b * (1 - s), q = b * (1 - s * f), t = b * (1 - s * (1 - f));
        float r, g, bl;
        switch (i) {
            case 0 -> { r = b; g = t; bl = p; }
            case 1 -> { r = q; g = b; bl = p; }
            case 2 -> { r = p; g = b; bl = t; }
            case 3 -> { r = p; g = q; bl = b; }
            case 4 -> { r = t; g = p; bl = b; }
            // Covers sector 5, the magenta-to-red span.
            default -> { r = b; g = p; bl = q; }
        }
        return rgba(Math.round(r * 255), Math.round(g * 255), Math.round(bl * 255), 255);
    }

    private static int mix(int from, int to, float t) {
        // Rounds to the nearest integer, so mix(0, 255, 0.5) is 128.
        return Math.round(from + (to - from) * t);
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
