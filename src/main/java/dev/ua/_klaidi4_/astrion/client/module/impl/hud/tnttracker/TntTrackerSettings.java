/*
 * Creates the tracker module's eleven settings, files each under a hud, general or render group
 * key, and appends them all to the module's settings list. TntTrackerModule and TntTrackerUI read
 * the fields directly through package access on every tick or frame.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.tnttracker;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class TntTrackerSettings {
    final BooleanSetting showHud;
    final BooleanSetting showIcon;
    final ModeSetting style;
    final NumberSetting radius;
    final BooleanSetting showTags;
    final ModeSetting tagStyle;
    final BooleanSetting outlineEnabled;
    final ColorSetting outlineColor;
    final BooleanSetting fillEnabled;
    final ColorSetting fillColor;
    final BooleanSetting playSound;

    /**
     * The module passes itself in after its super constructor, so getSettings() is ready to
     * receive the additions below.
     */
    public TntTrackerSettings(TntTrackerModule module) {
        showHud = (BooleanSetting) new BooleanSetting("name.tnttracker.show_hud", "desc.tnttracker.show_hud", true).setGroup("group.tnttracker.hud");
        showIcon = (BooleanSetting) new BooleanSetting("name.tnttracker.show_icon", "desc.tnttracker.show_icon", true).setGroup("group.tnttracker.hud");
        // Only the exact value "Classic" gives TntTrackerUI's one-line text; any other value,
        // including the default "Custom", gets the boxed panel, and showIcon only matters under
        // "Custom".
        style = (ModeSetting) new ModeSetting("name.tnttracker.style", "desc.tnttracker.style", "Custom", "Custom", "Classic").setGroup("group.tnttracker.hud");
        
        // Squared by both the tick listener and the render path to compare against squared
        // distances.
        radius = (NumberSetting) new NumberSetting("name.tnttracker.radius", "desc.tnttracker.radius", 50.0, 10.0, 200.0, 5.0).setGroup("group.tnttracker.general");
        // The tag, outline and fill values reach callers through TntTrackerModule's getters rather
        // than through the HUD panel.
        showTags = (BooleanSetting) new BooleanSetting("name.tnttracker.show_tags", "desc.tnttracker.show_tags", true).setGroup("group.tnttracker.render");
        tagStyle = (ModeSetting) new ModeSetting("name.tnttracker.tag_style", "desc.tnttracker.tag_style", "Custom", "Custom", "Classic").setGroup("group.tnttracker.render");
        outlineEnabled = (BooleanSetting) new BooleanSetting("name.tnttracker.outline", "desc.tnttracker.outline", true).setGroup("group.tnttracker.render");
        outlineColor = (ColorSetting) new ColorSetting("name.tnttracker.outline_color", "desc.tnttracker.outline_color", 0xFFFF3333).setGroup("group.tnttracker.render");
        fillEnabled = (BooleanSetting) new BooleanSetting("name.tnttracker.fill", "desc.tnttracker.fill", false).setGroup("group.tnttracker.render");
        fillColor = (ColorSetting) new ColorSetting("name.tnttracker.fill_color", "desc.tnttracker.fill_color", 0xFFFF3333).setGroup("group.tnttracker.render");
        // Checked by both the tick listener and the render path, so turning it off silences the
        // cue from both.
        playSound = (BooleanSetting) new BooleanSetting("name.tnttracker.play_sound", "desc.tnttracker.play_sound", true).setGroup("group.tnttracker.general");

        module.getSettings().add(showHud);
        module.getSettings().add(showIcon);
        module.getSettings().add(style);
        module.getSettings().add(radius);
        module.getSettings().add(showTags);
        module.getSettings().add(tagStyle);
        module.getSettings().add(outlineEnabled);
        module.getSettings().add(outlineColor);
        module.getSettings().add(fillEnabled);
        module.getSettings().add(fillColor);
        module.getSettings().add(playSound);
    }
}
