// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Options screen. */
public class class_429 extends class_437 {
    public class_429(class_437 parent, GameOptions options) {
    }
}
