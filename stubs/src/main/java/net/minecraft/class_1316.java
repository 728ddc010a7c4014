// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A mount that jumps. */
public interface class_1316 {
}
