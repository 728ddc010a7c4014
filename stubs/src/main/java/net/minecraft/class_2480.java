// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Shulker box block. */
public class class_2480 {
}
