// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Horizontal direction an entity faces (the type of class_1297.method_5735()). */
public enum HorizontalFacing {
    /** South, +Z. */
    field_11035,
    /** West, -X. */
    field_11039,
    /** North, -Z. */
    field_11043,
    /** East, +X. */
    field_11034
}
