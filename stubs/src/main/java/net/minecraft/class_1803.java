// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Lingering potion item. */
public class class_1803 extends class_1792 {
}
