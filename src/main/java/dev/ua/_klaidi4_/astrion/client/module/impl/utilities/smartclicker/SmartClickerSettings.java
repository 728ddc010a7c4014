/*
 * Builds every setting that SmartClickerModule reads, registers each one in the module's settings
 * list, and keeps direct references so the module reads values through fields. Group keys tie
 * settings to the tabs handled in getSettingsUI. Besides the fixed settings, it walks the item and
 * potion registries and makes one hidden toggle for each eligible entry. These toggles are kept in
 * allowedFoods and allowedPotions, keyed by the registry entry itself, which is how isValidFood
 * and the potion loop look them up.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1842;
import net.minecraft.class_7923;

/**
 * Fields are package-private and final, read directly by the module that constructs this once.
 */
class SmartClickerSettings {
    final ModeSetting mode;
    final ModeSetting button;
    final NumberSetting intervalDelay;

    final BooleanSetting toolSafety;
    final NumberSetting toolThreshold;
    final ModeSetting toolAction;

    final BooleanSetting autoEat;
    final NumberSetting hungerThreshold;
    final BooleanSetting foodSearch;
    final BooleanSetting stopOnNoFood;

    final BooleanSetting panicDisconnect;
    final NumberSetting panicHealth;
    final BooleanSetting stopOnFullInv;

    final ModeSetting movement;
    final BooleanSetting lookLock;

    /**
     * Filled only from the item registry in the constructor; items absent here are never eaten.
     */
    final Map<class_1792, BooleanSetting> allowedFoods = new HashMap<>();

    final BooleanSetting autoPotion;
    final NumberSetting potionThreshold;
    /**
     * The module iterates this in HashMap order, which decides which potion is tried first.
     */
    final Map<class_1842, BooleanSetting> allowedPotions = new HashMap<>();

    SmartClickerSettings(SmartClickerModule module) {
        // The default comes first, then the allowed values; the module compares against these
        // exact strings.
        this.mode = (ModeSetting) new ModeSetting("name.smartclicker.mode", "desc.smartclicker.mode", "Hold", "Hold", "Interval").setGroup("group.smartclicker.general");
        this.button = (ModeSetting) new ModeSetting("name.smartclicker.button", "desc.smartclicker.button", "LMB", "LMB", "RMB", "MouseBoth").setGroup("group.smartclicker.general");
        // Ranges from 0 to 100 in steps of 1; a value of 0 makes Interval mode fire every tick.
        this.intervalDelay = (NumberSetting) new NumberSetting("name.smartclicker.delay", "desc.smartclicker.delay", 20.0, 0.0, 100.0, 1.0).setGroup("group.smartclicker.general");

        this.toolSafety = (BooleanSetting) new BooleanSetting("name.smartclicker.tool_safety", "desc.smartclicker.tool_safety", true).setGroup("group.smartclicker.tool");
        // A percentage of maximum durability, from 1 to 100.
        this.toolThreshold = (NumberSetting) new NumberSetting("name.smartclicker.tool_thresh", "desc.smartclicker.tool_thresh", 5.0, 1.0, 100.0, 1.0).setGroup("group.smartclicker.tool");
        this.toolAction = (ModeSetting) new ModeSetting("name.smartclicker.tool_action", "desc.smartclicker.tool_action", "Stop", "Stop", "Swap").setGroup("group.smartclicker.tool");

        this.autoEat = (BooleanSetting) new BooleanSetting("name.smartclicker.auto_eat", "desc.smartclicker.auto_eat", false).setGroup("group.smartclicker.eat");
        // Ranges from 1 to 20; eating begins at or below this value.
        this.hungerThreshold = (NumberSetting) new NumberSetting("name.smartclicker.hunger", "desc.smartclicker.hunger", 14.0, 1.0, 20.0, 1.0).setGroup("group.smartclicker.eat");
        this.foodSearch = (BooleanSetting) new BooleanSetting("name.smartclicker.food_search", "desc.smartclicker.food_search", true).setGroup("group.smartclicker.eat");
        this.stopOnNoFood = (BooleanSetting) new BooleanSetting("name.smartclicker.stop_no_food", "desc.smartclicker.stop_no_food", true).setGroup("group.smartclicker.eat");

        this.panicDisconnect = (BooleanSetting) new BooleanSetting("name.smartclicker.panic", "desc.smartclicker.panic", false).setGroup("group.smartclicker.safety");
        this.panicHealth = (NumberSetting) new NumberSetting("name.smartclicker.panic_hp", "desc.smartclicker.panic_hp", 6.0, 1.0, 20.0, 1.0).setGroup("group.smartclicker.safety");
        this.stopOnFullInv = (BooleanSetting) new BooleanSetting("name.smartclicker.full_inv", "desc.smartclicker.full_inv", false).setGroup("group.smartclicker.safety");

        this.movement = (ModeSetting) new ModeSetting("name.smartclicker.move", "desc.smartclicker.move", "MoveNone", "MoveNone", "MoveForward", "MoveBackward", "MoveLeft", "MoveRight").setGroup("group.smartclicker.movement");
        this.lookLock = (BooleanSetting) new BooleanSetting("name.smartclicker.look_lock", "desc.smartclicker.look_lock", false).setGroup("group.smartclicker.movement");

        this.autoPotion = (BooleanSetting) new BooleanSetting("name.smartclicker.auto_potion", "desc.smartclicker.auto_potion", false).setGroup("group.smartclicker.potion");
        // The module multiplies this by 20, so the range 1 to 20 becomes 20 to 400 ticks.
        this.potionThreshold = (NumberSetting) new NumberSetting("name.smartclicker.potion_thresh", "desc.smartclicker.potion_thresh", 5.0, 1.0, 20.0, 1.0).setGroup("group.smartclicker.potion");

        // The adding order sets the listing order, with the potion settings placed after eating
        // and before safety.
        module.getSettings().add(mode);
        module.getSettings().add(button);
        module.getSettings().add(intervalDelay);
        module.getSettings().add(toolSafety);
        module.getSettings().add(toolThreshold);
        module.getSettings().add(toolAction);
        module.getSettings().add(autoEat);
        module.getSettings().add(hungerThreshold);
        module.getSettings().add(foodSearch);
        module.getSettings().add(stopOnNoFood);

        module.getSettings().add(autoPotion);
        module.getSettings().add(potionThreshold);

        module.getSettings().add(panicDisconnect);
        module.getSettings().add(panicHealth);
        module.getSettings().add(stopOnFullInv);
        module.getSettings().add(movement);
        module.getSettings().add(lookLock);

        // Hidden per-item toggles for every food item
        for(class_1792 item : class_7923.field_41178) {
            if (item.method_19263()) {
                String path = class_7923.field_41178.method_10221(item).method_12832();
                // Three foods default to off by matching substrings of the registry path; every
                // other food defaults to on.
                boolean defVal = !path.contains("spider_eye") && !path.contains("rotten_flesh") && !path.contains("pufferfish");
                // The setting key is built from the registry path, while the shown name is
                // translated from the item's key on each call.
                BooleanSetting fSet = new BooleanSetting("sc_food_" + path, "desc.smartclicker.food_ind", defVal) {
                    @Override
                    public String getName() { return Translator.get(item.method_7876()); }
                };
                // Hidden from the normal settings list, yet still added to the module's settings.
                fSet.setVisible(false);
                allowedFoods.put(item, fSet);
                module.getSettings().add(fSet);
            }
        }

        // Hidden toggles for potions whose first effect is beneficial
        for(class_1842 potion : class_7923.field_41179) {
            // Potions with no effects are skipped, matching the module's own check.
            if(potion.method_8049().isEmpty()) continue;
            class_1291 effect = ((class_1293) potion.method_8049().get(0)).method_5579();
            if(!effect.method_5573()) continue;

            String path = class_7923.field_41179.method_10221(potion).method_12832();
            // Potion toggles default to off, so auto potion drinks nothing until one is switched
            // on.
            BooleanSetting pSet = new BooleanSetting("sc_potion_" + path, "desc.smartclicker.potion_ind", false) {
                @Override
                public String getName() {
                    // The display name is the potion's name built under the given translation
                    // prefix, then translated.
                    return Translator.get(potion.method_8051("item.minecraft.potion.effect."));
                }
            };
            pSet.setVisible(false);
            allowedPotions.put(potion, pSet);
            module.getSettings().add(pSet);
        }
    }
}
