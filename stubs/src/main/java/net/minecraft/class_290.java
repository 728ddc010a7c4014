// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Vertex formats. */
public enum class_290 {
    field_1575, field_1576, field_1585, field_20887, field_29337
}
