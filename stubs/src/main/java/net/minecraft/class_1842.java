// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.List;

/** Potion: the effects it gives; its id comes from the potions registry. */
public class class_1842 {
    private final List<class_1293> effects;

    public class_1842(class_1293... effects) {
        this.effects = List.of(effects);
    }

    public List<class_1293> method_8049() { return effects; }

    /** The prefix followed by the potion's id path. */
    public String method_8051(String prefix) {
        class_2960 id = class_7923.field_41179.method_10221(this);
        return prefix + (id == null ? "empty" : id.method_12832());
    }
}
