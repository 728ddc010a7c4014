// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Item lying in the world. */
public class class_1542 extends class_1297 {
    public class_1799 stack;

    public class_1542(class_638 world, class_1799 stack) {
        super(world);
        this.stack = stack;
        width = 0.25f;
        height = 0.25f;
    }

    public class_1799 method_6983() { return stack; }
}
