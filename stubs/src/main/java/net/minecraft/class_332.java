// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Draw context: holds a matrix stack; its drawing does nothing. */
public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
    }

    /** Draws a region of a texture. */
    public void method_25291(class_2960 texture, int x, int y, int z, int u, int v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    /** Fills a rectangle. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** Draws a sprite. */
    public void method_25298(int x, int y, int z, int width, int height, class_1058 sprite) {
    }

    /** Draws a region of a 256x256 texture. */
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
    }

    /** Draws an item. */
    public void method_51427(class_1799 stack, int x, int y) {
    }

    /** Draws an item's count and damage bar. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
    }

    /** Draws a string. */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
    }

    /** Draws a text. */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
    }

    public class_4587 method_51448() { return matrices; }

    /** Draws what is batched. */
    public void method_51452() {
    }
}
