// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Framebuffer: keeps its size; binding and deleting draw nothing. */
public class class_276 {
    /** Height in pixels. */
    public int field_1481;
    /** Width in pixels. */
    public int field_1482;

    public void method_1235(boolean setViewport) {}
    public void method_1238() {}
    /** The colour texture's id; this stand-in has no textures on the GPU. */
    public class_2960 method_30277() { return null; }
}
