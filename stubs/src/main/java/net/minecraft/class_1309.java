// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Living entity: health, absorption, hurt and death timers, status effects, the item in use. */
public class class_1309 extends class_1297 {
    public float health = 20.0f, maxHealth = 20.0f, absorption;
    /** Death time. */
    public int field_6213;
    /** Hurt time. */
    public int field_6235;
    /** Hurt time when last hurt. */
    public int field_6254 = 10;
    public boolean climbing;
    public final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    public class_1799 activeItem = class_1799.field_8037;

    public class_1309(class_638 world) {
        super(world);
    }

    public float method_6032() { return health; }

    public float method_6063() { return maxHealth; }

    public double method_6067() { return absorption; }

    public boolean method_29504() { return health <= 0.0f; }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0f; }

    public boolean method_6101() { return climbing; }

    public Collection<class_1293> method_6026() { return effects.values(); }

    public boolean method_6059(class_1291 effect) { return effects.containsKey(effect); }

    /** The instance of the effect, or null. */
    public class_1293 method_6112(class_1291 effect) { return effects.get(effect); }

    public class_1799 method_6030() { return activeItem; }
}
