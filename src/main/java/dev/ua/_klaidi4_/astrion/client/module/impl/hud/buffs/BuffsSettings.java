/*
 * Declares and registers every setting of the buffs HUD: style, visibility toggles, time format,
 * name coloring and background alpha, split between appearance and colors groups. It also creates
 * one hidden color setting per registered status effect. Each defaults to that effect's own color
 * and is kept in individualColors, keyed by effect, for BuffsUI and BuffsCustomUI to look up. The
 * per-effect settings are added to the module's settings list like the others, but only the custom
 * panel shows them.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_7923;

class BuffsSettings {
    final ModeSetting style;
    final BooleanSetting showIcon;
    final BooleanSetting showName;
    final BooleanSetting showDuration;
    final BooleanSetting showInfinite;
    final ModeSetting timeFormat;
    final ModeSetting nameColorMode;
    final ColorSetting globalNameColor;
    final Map<class_1291, ColorSetting> individualColors;
    final ColorSetting durationColor;
    final NumberSetting bgAlpha;

    BuffsSettings(BuffsModule module) {
        // The option strings are matched literally elsewhere: BuffsUI and BuffsModule test for
        // "Custom".
        style = (ModeSetting) new ModeSetting("name.buffs.style", "desc.buffs.style", "Custom", "Custom", "Vanilla")
                .setGroup("group.buffs.appearance");
        showIcon = (BooleanSetting) new BooleanSetting("name.buffs.show_icon", "desc.buffs.show_icon", true)
                .setGroup("group.buffs.appearance");
        showName = (BooleanSetting) new BooleanSetting("name.buffs.show_name", "desc.buffs.show_name", true)
                .setGroup("group.buffs.appearance");
        showDuration = (BooleanSetting) new BooleanSetting("name.buffs.show_duration", "desc.buffs.show_duration", true)
                .setGroup("group.buffs.appearance");
        showInfinite = (BooleanSetting) new BooleanSetting("name.buffs.show_infinite", "desc.buffs.show_infinite", true)
                .setGroup("group.buffs.appearance");
        // BuffsUI's formatDuration branches on these exact strings.
        timeFormat = (ModeSetting) new ModeSetting("name.buffs.time_format", "desc.buffs.time_format", "Vanilla", "Vanilla", "Decimal")
                .setGroup("group.buffs.appearance");
        // BuffsUI checks for Vanilla and Global and treats any other value as Individual.
        // BuffsCustomUI rebuilds its panel whenever this value changes.
        nameColorMode = (ModeSetting) new ModeSetting("name.buffs.color_mode", "desc.buffs.color_mode", "Vanilla", "Vanilla", "Global", "Individual")
                .setGroup("group.buffs.colors");
        globalNameColor = (ColorSetting) new ColorSetting("name.buffs.global_color", "desc.buffs.global_color", 0xFFFFFFFF)
                .setGroup("group.buffs.colors");

        // Filled in the registry loop below; effects missing from it fall back to their own color
        // in BuffsUI.
        individualColors = new HashMap<>();

        durationColor = (ColorSetting) new ColorSetting("name.buffs.duration_color", "desc.buffs.duration_color", 0xFFAAAAAA)
                .setGroup("group.buffs.colors");
        bgAlpha = (NumberSetting) new NumberSetting("name.buffs.bg_alpha", "desc.buffs.bg_alpha", 150.0, 0.0, 255.0, 1.0)
                .setGroup("group.buffs.appearance");

        module.getSettings().add(style);
        module.getSettings().add(showIcon);
        module.getSettings().add(showName);
        module.getSettings().add(showDuration);
        module.getSettings().add(showInfinite);
        module.getSettings().add(timeFormat);
        module.getSettings().add(nameColorMode);
        module.getSettings().add(globalNameColor);
        module.getSettings().add(durationColor);
        module.getSettings().add(bgAlpha);

        // One hidden color setting per registered status effect
        for (class_1291 effect : class_7923.field_41174) {
            // The registry id path serves both as the setting name suffix and as the translation
            // key suffix.
            String path = class_7923.field_41174.method_10221(effect).method_12832();
            // Forces full alpha onto the effect color, so 0x336699 becomes 0xFF336699.
            int defaultColor = effect.method_5556() | 0xFF000000;

            // The "buff_ind_" prefix gives each effect a distinct setting name. getName shows the
            // translated effect name when a translation exists and the raw path otherwise.
            ColorSetting cSetting = new ColorSetting("buff_ind_" + path, "desc.buffs.ind", defaultColor) {
                @Override
                public String getName() {
                    return Translator.has("effect.minecraft." + path)
                            ? Translator.get("effect.minecraft." + path)
                            : path;
                }
            };
            cSetting.setGroup("group.buffs.colors");
            // Hidden from the generic settings list; BuffsCustomUI shows only the selected
            // effect's setting.
            cSetting.setVisible(false);
            individualColors.put(effect, cSetting);
            module.getSettings().add(cSetting);
        }
    }
}
