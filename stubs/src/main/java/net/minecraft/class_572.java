// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Biped model. */
public class class_572<T> extends class_583<T> {
    /** Head. */
    public class_630 field_3398 = new class_630();
}
