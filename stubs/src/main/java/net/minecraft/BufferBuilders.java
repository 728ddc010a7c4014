// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** The client's buffers. */
public class BufferBuilders {
    private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() { return entityVertexConsumers; }
}
