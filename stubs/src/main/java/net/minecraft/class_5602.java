// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Entity model layers. */
public enum class_5602 {
    field_27577, field_27581
}
