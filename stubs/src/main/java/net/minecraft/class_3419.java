// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Sound category. */
public enum class_3419 {
    field_15250
}
