// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A line in the chat. */
public class class_303 {
}
