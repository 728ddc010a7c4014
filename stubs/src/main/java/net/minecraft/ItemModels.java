// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Item models; this stand-in bakes none. */
public class ItemModels {
    /**
     * Gives null here; the game falls back to the missing model instead.
     */
    public class_1087 method_3308(class_1799 stack) { return null; }
}
