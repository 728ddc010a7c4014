// Stand-in for the game (Minecraft), not its code.
package com.mojang.blaze3d.platform;

/** GL state calls: the game's own drawing does nothing here. */
public class GlStateManager {
    /**
     * Every call is dropped here; the game's GlStateManager issues the matching OpenGL call.
     */
    public static void _activeTexture(int texture) {}
    public static void _bindTexture(int texture) {}
    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {}
    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {}
    public static void _depthMask(boolean mask) {}
    public static void _disableBlend() {}
    public static void _disableCull() {}
    public static void _disableDepthTest() {}
    public static void _enableBlend() {}
    public static void _enableCull() {}
    public static void _enableDepthTest() {}
    public static void _glBindBuffer(int target, int buffer) {}
    public static void _glBindVertexArray(int array) {}
    public static void _glUseProgram(int program) {}

    /** Destination blend factors. */
    public enum class_4534 {
        ONE_MINUS_SRC_ALPHA, ZERO
    }

    /** Source blend factors. */
    public enum class_4535 {
        ONE, SRC_ALPHA
    }
}
