// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Potions, each registered in class_7923.field_41179 under its id. */
public class class_1847 {
    /** No potion. */
    public static final class_1842 field_8984 = register("empty", new class_1842());
    /** Water. */
    public static final class_1842 field_8991 = register("water", new class_1842());

    private static class_1842 register(String path, class_1842 potion) {
        return class_7923.field_41179.register(new class_2960("minecraft", path), potion);
    }
}
