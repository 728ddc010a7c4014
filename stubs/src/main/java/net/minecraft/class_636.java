// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Client interaction manager. */
public class class_636 {
}
