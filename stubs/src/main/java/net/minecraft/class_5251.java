// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Text color (RGB). */
public class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb;
    }

    public static class_5251 method_27717(int rgb) { return new class_5251(rgb); }
}
