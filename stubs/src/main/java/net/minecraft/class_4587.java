// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Matrix stack: a real stack of position and normal matrices. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** Translates. */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** Translates. */
    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    /** Scales; the normal matrix gets the inverse scale (only the sign for a uniform one). */
    public void method_22905(float x, float y, float z) {
        class_4665 entry = stack.peek();
        entry.position.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) entry.normal.scale(-1.0F);
        } else {
            // The game also scales this by the inverse cube root of the three factors' product;
            // here it stays unnormalised.
            entry.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    /** Rotates. */
    public void method_22907(Quaternionf rotation) {
        class_4665 entry = stack.peek();
        entry.position.rotate(rotation);
        entry.normal.rotate(rotation);
    }

    /** Pushes a copy of the top entry. */
    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    /** Pops the top entry. */
    public void method_22909() {
        stack.pop();
    }

    /** The top entry. */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** Resets the top entry to identity. */
    public void method_34426() {
        class_4665 top = stack.peek();
        top.position.identity();
        top.normal.identity();
    }

    /** One entry: the position matrix and the normal matrix. */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() { return position; }
        public Matrix3f method_23762() { return normal; }
    }
}
