// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Movement input from the keyboard. */
public class class_743 {
    /** Sneaking. */
    public boolean field_3903;
}
