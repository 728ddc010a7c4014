// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A hand. */
public class class_1268 {
}
