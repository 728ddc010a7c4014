// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Tooltip context. */
public class class_1836 {
}
