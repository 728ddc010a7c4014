// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Overlay texture. */
public class class_4608 {
    /** Packed "no overlay" coordinates passed as the overlay argument of render calls. */
    public static final int field_21444 = 0;
}
