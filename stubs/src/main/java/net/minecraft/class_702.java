// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Particle manager. */
public class class_702 {
}
