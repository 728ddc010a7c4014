// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Ordered text: hands its styled code points to a visitor. */
public interface class_5481 {
    boolean accept(class_5224 visitor);
}
