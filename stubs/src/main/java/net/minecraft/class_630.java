// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import org.joml.Quaternionf;

/** Model part: holds its rotation in radians; rendering draws nothing. */
public class class_630 {
    /** Pitch (around X). */
    public float field_3654;
    /** Yaw (around Y). */
    public float field_3675;
    /** Roll (around Z). */
    public float field_3674;

    /** Copies the other part's rotation. */
    public void method_17138(class_630 other) {
        this.field_3654 = other.field_3654;
        this.field_3675 = other.field_3675;
        this.field_3674 = other.field_3674;
    }

    /** Applies this part's rotation to the matrix stack. */
    public void method_22703(class_4587 matrices) {
        matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }

    /**
     * Draws nothing here, unlike the game's ModelPart, which renders its cuboids.
     */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {}
}
