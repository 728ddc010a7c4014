// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Result of a ray cast (what the crosshair points at). */
public abstract class class_239 {
    public abstract class_240 method_17783();

    /** Kind of a hit result. */
    public enum class_240 {
        field_1331
    }
}
