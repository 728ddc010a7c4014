// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Living entity renderer. */
public class class_922<T, M extends class_583<T>> {
    /**
     * Never set here, so method_4038 gives null; the game's constructor sets it.
     */
    private M model;

    public M method_4038() { return model; }
}
