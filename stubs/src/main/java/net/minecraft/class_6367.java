// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Simple framebuffer of a given size. */
public class class_6367 extends class_276 {
    /**
     * Stores the size only; the game's constructor also creates the GL buffers.
     */
    public class_6367(int width, int height, boolean useDepth, boolean getError) {
        this.field_1482 = width;
        this.field_1481 = height;
    }
}
