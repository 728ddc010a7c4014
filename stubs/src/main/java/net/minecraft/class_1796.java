// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Item cooldowns: the fraction of each item's cooldown still left (1 just set, 0 done). */
public class class_1796 {
    public final Map<class_1792, Float> remaining = new HashMap<>();

    public boolean method_7904(class_1792 item) { return method_7905(item, 0.0f) > 0.0f; }

    /**
     * tickDelta is ignored here; the game uses it to interpolate the remaining fraction between
     * ticks.
     */
    public float method_7905(class_1792 item, float tickDelta) { return remaining.getOrDefault(item, 0.0f); }
}
