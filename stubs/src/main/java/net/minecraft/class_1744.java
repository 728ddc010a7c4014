// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Arrow item. */
public class class_1744 extends class_1792 {
}
