// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Mouse. */
public class class_312 {
}
