// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Potion helpers. */
public class class_1844 {
    /** The potion named by the stack's NBT "Potion" string ("namespace:path"), else class_1847.field_8984. */
    public static class_1842 method_8063(class_1799 stack) {
        Object id = stack.nbt == null ? null : stack.nbt.values.get("Potion");
        for (class_1842 potion : class_7923.field_41179) {
            // This needs the full "namespace:path". The game also reads a bare path as the
            // minecraft namespace.
            if (String.valueOf(class_7923.field_41179.method_10221(potion)).equals(id)) return potion;
        }
        return class_1847.field_8984;
    }
}
