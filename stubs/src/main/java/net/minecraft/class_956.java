// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Primed TNT renderer. */
public class class_956 {
}
