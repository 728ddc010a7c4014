// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Keyboard: the clipboard (GLFW's when the window exists, else a string kept here). */
public class class_309 {
    private final Window window;
    private String clipboard = "";

    class_309(Window window) {
        this.window = window;
    }

    /** Reads the clipboard. */
    public String method_1460() {
        if (window.handle == 0L) return clipboard;
        String text = GLFW.glfwGetClipboardString(window.handle);
        return text != null ? text : "";
    }

    /** Writes the clipboard. */
    public void method_1455(String text) {
        if (window.handle == 0L) clipboard = text;
        else GLFW.glfwSetClipboardString(window.handle, text);
    }
}
