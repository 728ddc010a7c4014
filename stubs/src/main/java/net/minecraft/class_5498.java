// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Camera perspective. */
public enum class_5498 {
    /** First person. */
    field_26664,
    /** Third person, from behind. */
    field_26665;

    public boolean method_31034() { return this == field_26664; }
}
