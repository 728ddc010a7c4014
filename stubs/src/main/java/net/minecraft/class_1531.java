// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Armor stand. */
public class class_1531 extends class_1309 {
    public class_1531(class_638 world) {
        super(world);
        width = 0.5f;
        height = 1.975f;
    }
}
