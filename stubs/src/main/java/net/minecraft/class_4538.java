// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A view of a world. */
public interface class_4538 extends class_1922 {
}
