// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.Objects;

/** Item stack: item, count, damage, custom name and NBT data. */
public class class_1799 {
    /** The empty stack. */
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

    public final class_1792 item;
    public int count;
    public int damage;
    /** null when the stack has no custom name. */
    public class_2561 customName;
    /** null when the stack has no NBT data. */
    public class_2487 nbt;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item == null ? class_1802.AIR : item;
        this.count = count;
    }

    /** Same item and equal NBT data. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.item == b.item && Objects.equals(a.nbt, b.nbt);
    }

    /** Stack from its NBT form: "id" (item id, "namespace:path"), "Count" and "tag". */
    public static class_1799 method_7915(class_2487 data) {
        Object id = data.values.get("id");
        for (class_1792 candidate : class_7923.field_41178) {
            if (String.valueOf(class_7923.field_41178.method_10221(candidate)).equals(id)) {
                class_1799 stack = new class_1799(candidate, data.method_10571("Count"));
                if (data.values.get("tag") instanceof class_2487 tag) stack.nbt = tag;
                return stack;
            }
        }
        return field_8037;
    }

    public class_1792 method_7909() { return item; }

    public int method_7947() { return count; }

    public boolean method_7960() { return item == class_1802.AIR || count <= 0; }

    public int method_7919() { return damage; }

    public void method_7974(int damage) { this.damage = Math.max(0, damage); }

    public int method_7936() { return item.maxDamage; }

    public boolean method_7963() { return item.maxDamage > 0; }

    public boolean method_19267() { return item.method_19263(); }

    public boolean method_7938() { return customName != null; }

    /** The custom name, else the item's name (its translation key). */
    public class_2561 method_7964() { return customName != null ? customName : class_2561.method_43471(item.method_7876()); }

    /** True when the NBT data holds a non-empty "Enchantments" list. */
    public boolean method_7942() { return nbt != null && nbt.method_10554("Enchantments", 10).size() > 0; }

    /** The compound under the key in the NBT data, or null. */
    public class_2487 method_7941(String key) {
        return nbt != null && nbt.values.get(key) instanceof class_2487 sub ? sub : null;
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.customName = customName;
        // This copies only the top level, so nested compounds and lists stay shared. The game
        // copies the NBT data deeply.
        if (nbt != null) {
            copy.nbt = new class_2487();
            copy.nbt.values.putAll(nbt.values);
        }
        return copy;
    }
}
