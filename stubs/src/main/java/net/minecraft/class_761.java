// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** World renderer. */
public class class_761 {
}
