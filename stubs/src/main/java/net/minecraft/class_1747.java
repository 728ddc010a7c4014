// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Item that places a block. */
public class class_1747 extends class_1792 {
    private final Object block;

    public class_1747(Object block) {
        this.block = block;
    }

    /** The block. */
    public Object method_7711() { return block; }
}
