// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Vertex consumer provider: hands out consumers that draw nothing. */
public class class_4597 {
    private final class_4588 consumer = new class_4588();

    public class_4588 getBuffer(class_1921 layer) { return consumer; }

    /** Immediate provider: drawing its batches does nothing. */
    public static class class_4598 extends class_4597 {
        public void method_22993() {}
    }
}
