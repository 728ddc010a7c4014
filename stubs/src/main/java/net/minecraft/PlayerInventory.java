// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Player inventory (the type of class_1657.method_31548()): slots 0-35 main (0-8 hotbar), 36-39 armour, 40 off hand. */
public class PlayerInventory {
    /** Main slots. */
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    /** Armour: 0 feet, 1 legs, 2 chest, 3 head. */
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> offHand = class_2371.method_10213(1, class_1799.field_8037);
    /** Selected hotbar slot. */
    public int field_7545;

    public class_1799 method_5438(int slot) {
        if (slot < 0) return class_1799.field_8037;
        if (slot < 36) return field_7547.get(slot);
        if (slot < 40) return field_7548.get(slot - 36);
        return slot == 40 ? offHand.get(0) : class_1799.field_8037;
    }

    public int method_5439() { return 41; }

    public class_1799 method_7372(int armorSlot) { return field_7548.get(armorSlot); }
}
