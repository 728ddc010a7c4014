// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Entity renderer factory. */
public class class_5617 {
    /** Context handed to entity renderers. */
    public static class class_5618 {
    }
}
