/*
 * Sorts a class_1799 stack into one of four display categories, each carrying a display name, a
 * translation key and a representative class_1792 item. classify checks its rules in a fixed order
 * and the first match wins. First come the custom flag or method_7938, then three item types for
 * potions, then a short item list or method_19267 for consumables. Anything left over is OTHER.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1803;
import net.minecraft.class_1812;
import net.minecraft.class_1828;

public enum CooldownCategory {
    CUSTOM("Custom", "name.cooldown.cat.custom", class_1802.field_8407),
    CONSUMABLES("Consumables", "name.cooldown.cat.consumables", class_1802.field_8463),
    POTIONS("Potions", "name.cooldown.cat.potions", class_1802.field_8574),
    OTHER("Other", "name.cooldown.cat.other", class_1802.field_8255);

    public final String displayName;
    public final String translationKey;
    public final class_1792 dummyItem;

    CooldownCategory(String displayName, String translationKey, class_1792 dummyItem) {
        this.displayName = displayName;
        this.translationKey = translationKey;
        this.dummyItem = dummyItem;
    }

    /**
     * Order matters: a stack for which method_7938 is true is CUSTOM even if its item is one of
     * the potion types.
     */
    public static CooldownCategory classify(class_1799 stack, boolean isCustom) {
        if (isCustom || stack.method_7938()) return CUSTOM;
        class_1792 item = stack.method_7909();
        if (item instanceof class_1812 || item instanceof class_1803 || item instanceof class_1828) {
            return POTIONS;
        }
        if (item == class_1802.field_8463 || item == class_1802.field_8367 ||
                item == class_1802.field_8634 || item == class_1802.field_8233 ||
                item == class_1802.field_8287 || stack.method_19267()) {
            return CONSUMABLES;
        }
        return OTHER;
    }
}
