// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Baked model. */
public class class_1087 {
}
