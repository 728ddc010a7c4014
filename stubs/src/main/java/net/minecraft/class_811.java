// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Model transformation modes. */
public enum class_811 {
    /**
     * Only some of the game's modes.
     */
    field_4318, field_4321, field_4322
}
