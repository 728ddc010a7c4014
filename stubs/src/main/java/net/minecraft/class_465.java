// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Screen with an inventory (handled screen). */
public class class_465 extends class_437 {
}
