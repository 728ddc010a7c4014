// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Math helpers. */
public class class_3532 {
    /** Hue, saturation, value (each 0..1) to 0xRRGGBB. */
    public static int method_15369(float hue, float saturation, float value) {
        return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }

    /**
     * Exact sine; the game's uses a table.
     */
    public static float method_15374(float radians) { return (float) Math.sin(radians); }

    public static int method_15386(double value) { return (int) Math.ceil(value); }

    /** Linear interpolation from start (delta 0) to end (delta 1). */
    public static double method_16436(float delta, double start, double end) { return start + delta * (end - start); }
}
