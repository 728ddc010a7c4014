// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** In-game overlay renderer. */
public class class_4603 {
}
