// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Particle. */
public class class_703 {
}
