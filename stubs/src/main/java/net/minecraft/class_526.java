// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Singleplayer world selection screen. */
public class class_526 extends class_437 {
    public class_526(class_437 parent) {
    }
}
