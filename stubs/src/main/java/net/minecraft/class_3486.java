// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Fluid tags. */
public class class_3486 {
    /** Water. */
    public static final class_3486 field_15517 = new class_3486();
}
