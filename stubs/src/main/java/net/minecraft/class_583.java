// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Entity model. Rendering draws nothing. */
public class class_583<T> {
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {}
}
