// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Particle effect; a plain one is its own type. */
public class class_2394 {
    public class_2394 method_10295() { return this; }
}
