// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Message signature. */
public class class_7469 {
}
