// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Entity renderer. */
public class class_897<T> {
    /**
     * Ignores the context; the game's renderer reads its dispatcher and text renderer from it.
     */
    protected class_897(class_5617.class_5618 context) {}
}
