/*
 * Collects the item cooldowns active on mc.field_1724 into a list of CooldownEntry objects. It
 * gathers stacks from two inventory lists, from method_6079 and from the method_34255 stack of
 * field_7512. It asks cooldownManager which items are cooling down and converts each progress
 * value to seconds. The total comes from the duration recorded by onCooldownSet or, failing that,
 * from a fixed estimate. Finally, entries from CustomCooldownManager replace scanned ones that
 * share the same item and display name.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

public class CooldownScanner {
    /**
     * Static map shared by all callers, holding the last duration passed to onCooldownSet for each
     * item; values are in twentieths of a second, as the division by 20 below shows.
     */
    private static final Map<class_1792, Integer> actualDurations = new HashMap<>();

    public static void onCooldownSet(class_1792 item, int duration) {
        actualDurations.put(item, duration);
    }

    public static List<CooldownEntry> getActiveCooldowns() {
        List<CooldownEntry> active = new ArrayList<>();
        class_310 mc = class_310.method_1551();
        // Returns an empty list while field_1724 is null.
        if (mc.field_1724 == null) return active;

        class_1796 cooldownManager = mc.field_1724.method_7357();
        Set<class_1792> checkedItems = new HashSet<>();

        List<class_1799> allItems = new ArrayList<>();
        allItems.addAll(mc.field_1724.method_31548().field_7547);
        allItems.addAll(mc.field_1724.method_31548().field_7548);
        allItems.add(mc.field_1724.method_6079());
        if (mc.field_1724.field_7512.method_34255() != null && !mc.field_1724.field_7512.method_34255().method_7960()) {
            allItems.add(mc.field_1724.field_7512.method_34255());
        }

        for (class_1799 stack : allItems) {
            if (stack == null || stack.method_7960()) continue;
            class_1792 item = stack.method_7909();

            // The cooldown is looked up per item, so only the first cooling stack of an item
            // becomes an entry, even if later stacks have different names.
            if (checkedItems.contains(item)) continue;

            if (cooldownManager.method_7904(item)) {
                checkedItems.add(item);
                float progress = cooldownManager.method_7905(item, 0.0F);
                
                // Without a recorded duration the estimate is used, so 16 becomes 320 and then
                // 16.0 seconds; a recorded 100 gives 5.0 seconds.
                float totalSeconds = actualDurations.getOrDefault(item, (int) (estimateTotalCooldown(item) * 20)) / 20f;
                // Treats progress as the fraction still remaining, so 0.25 of a 16-second cooldown
                // leaves 4 seconds.
                float remainingSeconds = progress * totalSeconds;

                boolean isCustom = stack.method_7938() || stack.method_7942();
                active.add(new CooldownEntry(stack, remainingSeconds, totalSeconds, isCustom));
            }
        }
        
        // Custom cooldowns replace vanilla entries for the same item and display name
        List<CooldownEntry> customActive = dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.getInstance().getActiveCooldowns();
        for (CooldownEntry custom : customActive) {
            // Matches on item identity and on the name string from method_7964; the custom entry
            // is added even when nothing was removed.
            active.removeIf(e -> e.getStack().method_7909() == custom.getStack().method_7909() && 
                                 e.getStack().method_7964().getString().equals(custom.getStack().method_7964().getString()));
            active.add(custom);
        }
        
        return active;
    }

    /**
     * Gives a fallback duration in seconds per item, and any item not listed gets 5.
     */
    private static float estimateTotalCooldown(class_1792 item) {
        if (item == class_1802.field_8634) return 16f;
        if (item == class_1802.field_8233) return 1f;
        if (item == class_1802.field_8255) return 5f;
        if (item == class_1802.field_8463 || item == class_1802.field_8367) return 4f;
        return 5f;
    }
}
