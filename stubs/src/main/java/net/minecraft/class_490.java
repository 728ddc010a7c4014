// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Inventory screen. */
public class class_490 extends class_437 {
}
