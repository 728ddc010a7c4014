// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Splash potion item. */
public class class_1828 extends class_1792 {
}
