// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Potions, each registered in class_7923.field_41179 under its id. */
public class class_1847 {
    /** No potion. */
    public static final class_1842 field_8984 = register("empty", new class_1842());
    /** Water. */
    public static final class_1842 field_8991 = register("water", new class_1842());

    static {
        // Three of the game's other potions (3 minutes each), so lists of potions by effect have entries.
        register("swiftness", new class_1842(new class_1293(class_1294.field_5904, 3600, 0)));
        register("strength", new class_1842(new class_1293(class_1294.field_5910, 3600, 0)));
        register("fire_resistance", new class_1842(new class_1293(class_1294.field_5918, 3600, 0)));
    }

    private static class_1842 register(String path, class_1842 potion) {
        return class_7923.field_41179.register(new class_2960("minecraft", path), potion);
    }
}
