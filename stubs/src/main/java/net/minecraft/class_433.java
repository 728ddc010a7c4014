// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Pause (game menu) screen. */
public class class_433 extends class_437 {
}
