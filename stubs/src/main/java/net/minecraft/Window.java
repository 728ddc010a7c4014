// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/**
 * The game window. The host sets the GLFW handle (0 while there is none), the framebuffer size
 * and the GUI scale factor; the scaled size follows from them.
 */
public class Window {
    public long handle;
    public int framebufferWidth = 854;
    public int framebufferHeight = 480;
    public double scaleFactor = 2.0;

    /** Scaled width (framebuffer width / scale factor, rounded up). */
    public int method_4486() { return (int) Math.ceil(framebufferWidth / scaleFactor); }

    public int method_4489() { return framebufferWidth; }

    public long method_4490() { return handle; }

    public double method_4495() { return scaleFactor; }

    /** Scaled height (framebuffer height / scale factor, rounded up). */
    public int method_4502() { return (int) Math.ceil(framebufferHeight / scaleFactor); }

    public int method_4506() { return framebufferHeight; }
}
