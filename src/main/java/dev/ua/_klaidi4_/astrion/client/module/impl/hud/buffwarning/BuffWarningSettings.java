/*
 * Holds the module's settings: a style mode, a warning time and an animation mode, plus one hidden
 * boolean toggle for each entry of the class_7923.field_41174 registry, stored in selectedEffects
 * and keyed by effect. Each setting is added to the module's list as it is created, so the toggles
 * follow the three visible ones in registry iteration order.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffwarning;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_7923;

class BuffWarningSettings {
    final ModeSetting style = (ModeSetting) new ModeSetting("name.buffwarn.style", "desc.buffwarn.style", "Custom", "Custom", "Vanilla")
            .setGroup("group.buffwarn.appearance");
    /**
     * BuffWarningUI reads this as seconds and multiplies it by 20 for its threshold, so a value of
     * 10 gives 200.
     */
    final NumberSetting warningTime = (NumberSetting) new NumberSetting("name.buffwarn.time", "desc.buffwarn.time", 10.0, 1.0, 60.0, 1.0)
            .setGroup("group.buffwarn.appearance");
    final ModeSetting animationType = (ModeSetting) new ModeSetting("name.buffwarn.anim", "desc.buffwarn.anim", "Both", "Both", "Blink", "Pulse", "None")
            .setGroup("group.buffwarn.appearance");

    /**
     * Keys are the registry's own effect objects, and lookups use the object an active effect
     * returns. An effect with no entry gives null, which BuffWarningUI checks for.
     */
    final Map<class_1291, BooleanSetting> selectedEffects = new HashMap<>();

    public BuffWarningSettings(BuffWarningModule module) {
        module.getSettings().add(style);
        module.getSettings().add(warningTime);
        module.getSettings().add(animationType);

        // One hidden toggle per registered status effect
        for (class_1291 effect : class_7923.field_41174) {
            // The path part of the registry id names the setting and builds its translation key.
            String id = class_7923.field_41174.method_10221(effect).method_12832();
            BooleanSetting setting = new BooleanSetting("buffwarn_" + id, "desc.buffwarn.toggle", false) {
                @Override
                public String getName() {
                    // The label is resolved on every getName call and falls back to the raw id
                    // when no translation exists.
                    return Translator.has("effect.minecraft." + id)
                            ? Translator.get("effect.minecraft." + id)
                            : id;
                }
            };
            setting.setGroup("group.buffwarn.effects");
            // Hidden from the generic settings list; these toggles are edited through the icon
            // grid in BuffWarningSettingsUI.
            setting.setVisible(false);
            selectedEffects.put(effect, setting);
            module.getSettings().add(setting);
        }

    }
}
