// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Fog setup. */
public class class_758 {
    /** Fog type. */
    public static class class_4596 {
    }
}
