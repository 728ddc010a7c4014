// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Visitor of styled code points; returning false stops the visit. */
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
