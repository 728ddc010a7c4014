// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Vertex format description. */
public class class_293 {
    /** Draw modes. */
    public enum class_5596 {
        field_27377, field_27380, field_27381, field_27382
    }
}
