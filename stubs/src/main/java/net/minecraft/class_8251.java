// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Vertex sorting. */
public enum class_8251 {
    field_43360
}
