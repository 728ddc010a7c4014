// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Render layer. */
public class class_1921 {
    /**
     * The texture is ignored and each call gives a new layer. The game builds and reuses one layer
     * per texture.
     */
    public static class_1921 method_23028(class_2960 texture) { return new class_1921(); }
    public static class_1921 method_23578(class_2960 texture) { return new class_1921(); }
    public static class_1921 method_23594() { return new class_1921(); }
    public static class_1921 method_24469(class_2960 texture) { return new class_1921(); }
}
