// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Multiplayer server list screen. */
public class class_500 extends class_437 {
    public class_500(class_437 parent) {
    }
}
