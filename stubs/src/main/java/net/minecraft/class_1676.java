// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Projectile: arrows, thrown items, fireballs and the like. */
public class class_1676 extends class_1297 {
    public class_1676(class_638 world) {
        super(world);
    }
}
