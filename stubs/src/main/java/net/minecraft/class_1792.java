// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Item: its durability and food value; its id comes from the items registry. */
public class class_1792 {
    /** 0 for items that take no damage. */
    public int maxDamage;
    /** null for items that are not food. */
    public class_4174 food;

    /** Index in the items registry, -1 if not registered. */
    public static int method_7880(class_1792 item) {
        int i = 0;
        for (class_1792 entry : class_7923.field_41178) {
            if (entry == item) return i;
            i++;
        }
        return -1;
    }

    public boolean method_19263() { return food != null; }

    public class_4174 method_19264() { return food; }

    /** Translation key, "item.namespace.path". */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : "item." + id.method_12836() + "." + id.method_12832();
    }
}
