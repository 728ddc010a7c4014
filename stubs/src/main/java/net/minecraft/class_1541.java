// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Primed TNT: ticks left until it explodes. */
public class class_1541 extends class_1297 {
    public int fuse = 80;

    public class_1541(class_638 world) {
        super(world);
        width = 0.98f;
        height = 0.98f;
    }

    public int method_6969() { return fuse; }
}
