// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Ray cast result that hit a block. */
public class class_3965 {
}
