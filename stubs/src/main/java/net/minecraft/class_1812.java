// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Potion item. */
public class class_1812 extends class_1792 {
}
