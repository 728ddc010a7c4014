// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Input helpers. */
public class class_3675 {
    /** Whether a key is down in the window (GLFW); false without a window. */
    public static boolean method_15987(long window, int code) {
        return window != 0L && GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
    }

    /** Kind of input a key binding listens to: a keyboard key, or a mouse button. */
    public enum class_307 {
        field_1668,
        /** Mouse buttons (the stand-in's own name; the mod never names it). */
        MOUSE
    }
}
