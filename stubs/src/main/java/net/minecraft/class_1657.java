// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Player: inventory, hunger, item cooldowns, game mode. */
public class class_1657 extends class_1309 {
    public final PlayerInventory inventory = new PlayerInventory();
    public final class_1702 hungerManager = new class_1702();
    public final class_1796 itemCooldownManager = new class_1796();
    public boolean creative, spectator;

    public class_1657(class_638 world) {
        super(world);
    }

    public PlayerInventory method_31548() { return inventory; }

    public class_1702 method_7344() { return hungerManager; }

    public class_1796 method_7357() { return itemCooldownManager; }

    public boolean method_7337() { return creative; }

    @Override
    public boolean method_7325() { return spectator; }

    /** Stack in the selected hotbar slot. */
    public class_1799 method_6047() {
        int slot = inventory.field_7545;
        return slot >= 0 && slot < 9 ? inventory.field_7547.get(slot) : class_1799.field_8037;
    }

    public class_1799 method_6079() { return inventory.offHand.get(0); }

    /** Stack in the hand; the stand-in's hand values carry no side, so this is the main hand. */
    public class_1799 method_5998(class_1268 hand) { return method_6047(); }

    /**
     * Fixed at 1.62 even when sneaking; the game lowers it by pose.
     */
    @Override
    public float method_5751() { return 1.62f; }
}
