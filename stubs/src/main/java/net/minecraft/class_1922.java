// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A view of blocks (a world). */
public interface class_1922 {
}
