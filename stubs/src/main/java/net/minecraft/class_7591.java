// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Message indicator. */
public class class_7591 {
}
