// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Particle types. */
public class class_2398 {
    /** Critical hit. */
    public static final class_2394 field_11205 = new class_2394();
    /** Enchanted hit. */
    public static final class_2394 field_11208 = new class_2394();
}
