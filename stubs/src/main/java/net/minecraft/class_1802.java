// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Items, each registered in class_7923.field_41178 under its id. */
public class class_1802 {
    /** Air: the item of the empty stack. */
    static final class_1792 AIR = register("air", new class_1792(), 0, null);
    public static final class_1792 field_8107 = register("arrow", new class_1744(), 0, null);
    public static final class_1792 field_8233 = register("chorus_fruit", new class_1792(), 0, new class_4174(4, 0.3f));
    public static final class_1792 field_8255 = register("shield", new class_1792(), 336, null);
    public static final class_1792 field_8287 = register("experience_bottle", new class_1792(), 0, null);
    public static final class_1792 field_8288 = register("totem_of_undying", new class_1792(), 0, null);
    public static final class_1792 field_8367 = register("enchanted_golden_apple", new class_1792(), 0, new class_4174(4, 1.2f));
    public static final class_1792 field_8407 = register("paper", new class_1792(), 0, null);
    public static final class_1792 field_8463 = register("golden_apple", new class_1792(), 0, new class_4174(4, 1.2f));
    public static final class_1792 field_8574 = register("potion", new class_1812(), 0, null);
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792(), 0, null);
    public static final class_1792 field_22022 = register("netherite_sword", new class_1792(), 2031, null);
    public static final class_1792 field_22027 = register("netherite_helmet", new class_1792(), 407, null);
    public static final class_1792 field_22028 = register("netherite_chestplate", new class_1792(), 592, null);
    public static final class_1792 field_22029 = register("netherite_leggings", new class_1792(), 555, null);
    public static final class_1792 field_22030 = register("netherite_boots", new class_1792(), 481, null);

    /**
     * The game sets durability and food through the item's settings when it is built; this stub
     * sets them on the finished item, and registry indices follow these fields' order, unlike the
     * game's item ids.
     */
    private static class_1792 register(String path, class_1792 item, int maxDamage, class_4174 food) {
        item.maxDamage = maxDamage;
        item.food = food;
        return class_7923.field_41178.register(new class_2960("minecraft", path), item);
    }
}
