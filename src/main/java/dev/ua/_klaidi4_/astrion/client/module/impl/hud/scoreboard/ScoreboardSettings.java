/*
 * Declares the scoreboard's own settings: layout mode, number hiding, line spacing, separated line
 * count and background alpha. Each is registered on the module at construction, under the content
 * or appearance group. Field initialisers run first, so every setting exists before the
 * constructor adds it. ScoreboardUI reads these values on every draw.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.scoreboard;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class ScoreboardSettings {
    /**
     * ScoreboardUI compares this value with the literal "Custom". Any other value takes the plain,
     * non-themed path and forces the separated line count to 0.
     */
    final ModeSetting renderMode = (ModeSetting) new ModeSetting("name.scoreboard.mode", "desc.scoreboard.mode", "Custom", "Custom", "Vanilla").setGroup("group.scoreboard.content");
    final BooleanSetting hideNumbers = (BooleanSetting) new BooleanSetting("name.scoreboard.hide_numbers", "desc.scoreboard.hide_numbers", false).setGroup("group.scoreboard.content");
    final NumberSetting lineSpacing = (NumberSetting) new NumberSetting("name.scoreboard.line_spacing", "desc.scoreboard.line_spacing", 2.0, 0.0, 10.0, 1.0).setGroup("group.scoreboard.content");
    final NumberSetting separateLines = (NumberSetting) new NumberSetting("name.scoreboard.separate_lines", "desc.scoreboard.separate_lines", 0.0, 0.0, 5.0, 1.0).setGroup("group.scoreboard.content");
    
    /**
     * Range 0 to 255 in steps of 5, matching an 8-bit alpha channel.
     */
    final NumberSetting bgAlpha = (NumberSetting) new NumberSetting("name.scoreboard.bg_alpha", "desc.scoreboard.bg_alpha", 150.0, 0.0, 255.0, 5.0).setGroup("group.scoreboard.appearance");

    ScoreboardSettings(ScoreboardModule module) {
        module.getSettings().add(renderMode);
        module.getSettings().add(hideNumbers);
        module.getSettings().add(lineSpacing);
        module.getSettings().add(separateLines);
        module.getSettings().add(bgAlpha);
    }
}
