/*
 * Declares the health indicator's seventeen settings and registers them with the module in the
 * order the constructor adds them. Each setting is tagged with an appearance, content or colours
 * group.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class HealthIndicatorSettings {
    /**
     * Only "HUD" is compared in renderHud; with "Custom" or "Classic" that method draws nothing
     * and zeroes lastW and lastH.
     */
    final ModeSetting style = (ModeSetting) new ModeSetting("name.hi.mode", "desc.hi.mode", "Custom", "Custom", "Classic", "HUD").setGroup("group.hi.appearance");
    /**
     * "Hover" limits drawing to the entity under the crosshair. Entities for which method_5767 or
     * method_5715 is true get that rule in either mode.
     */
    final ModeSetting showMode = (ModeSetting) new ModeSetting("name.hi.show_mode", "desc.hi.show_mode", "Always", "Always", "Hover").setGroup("group.hi.appearance");
    final ModeSetting healthType = (ModeSetting) new ModeSetting("name.hi.health_type", "desc.hi.health_type", "Hearts", "Hearts", "Numbers").setGroup("group.hi.appearance");
    final ModeSetting absorptionMode = (ModeSetting) new ModeSetting("name.hi.abs_mode", "desc.hi.abs_mode", "Overlap", "Overlap", "Expand").setGroup("group.hi.appearance");

    final BooleanSetting hideVanillaNames = (BooleanSetting) new BooleanSetting("name.hi.hide_vanilla", "desc.hi.hide_vanilla", true).setGroup("group.hi.appearance");
    /**
     * While this is false, shouldDrawFor rejects every entity that is not a class_742.
     */
    final BooleanSetting showOnMobs = (BooleanSetting) new BooleanSetting("name.hi.show_mobs", "desc.hi.show_mobs", false).setGroup("group.hi.content");
    final BooleanSetting showName = (BooleanSetting) new BooleanSetting("name.hi.show_name", "desc.hi.show_name", true).setGroup("group.hi.content");
    final BooleanSetting showHead = (BooleanSetting) new BooleanSetting("name.hi.show_head", "desc.hi.show_head", true).setGroup("group.hi.content");
    final BooleanSetting showPrefix = (BooleanSetting) new BooleanSetting("name.hi.show_prefix", "desc.hi.show_prefix", true).setGroup("group.hi.content");
    final BooleanSetting showPing = (BooleanSetting) new BooleanSetting("name.hi.show_ping", "desc.hi.show_ping", true).setGroup("group.hi.content");

    final NumberSetting scale = (NumberSetting) new NumberSetting("name.hi.scale", "desc.hi.scale", 1.0, 0.5, 3.0, 0.1).setGroup("group.hi.appearance");
    /**
     * Starts at 0.8, the same value getHeightOffset returns without an instance; the range is 0.0
     * to 3.0.
     */
    final NumberSetting heightOffset = (NumberSetting) new NumberSetting("name.hi.height", "desc.hi.height", 0.8, 0.0, 3.0, 0.1).setGroup("group.hi.appearance");

    /**
     * The module's constructor shows customNameColor only in "Custom" and rainbowSpeed only in
     * "Rainbow"; "Default" hides both.
     */
    final ModeSetting nameColorMode = (ModeSetting) new ModeSetting("name.hi.name_color_mode", "desc.hi.name_color_mode", "Default", "Default", "Custom", "Rainbow").setGroup("group.hi.colors");
    final ColorSetting customNameColor = (ColorSetting) new ColorSetting("name.hi.custom_name_color", "desc.hi.custom_name_color", 0xFFFFFFFF).setGroup("group.hi.colors");
    /**
     * Stays hidden unless the name colour mode is "Rainbow".
     */
    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting("name.hi.rainbow_speed", "desc.hi.rainbow_speed", 1.0, 0.1, 5.0, 0.1).setGroup("group.hi.colors");

    final BooleanSetting applyToSelf = (BooleanSetting) new BooleanSetting("name.hi.apply_self", "desc.hi.apply_self", true).setGroup("group.hi.content");
    /**
     * applyToSelf and this setting are read only through their getters.
     */
    final BooleanSetting applyToOthers = (BooleanSetting) new BooleanSetting("name.hi.apply_others", "desc.hi.apply_others", true).setGroup("group.hi.content");

    /**
     * The list order does not follow the groups: showOnMobs (content) comes right after
     * hideVanillaNames (appearance), and scale (appearance) follows the content settings. Any
     * grouping therefore relies on the tag set on each setting.
     */
    HealthIndicatorSettings(HealthIndicatorModule module) {
        module.getSettings().add(style);
        module.getSettings().add(showMode);
        module.getSettings().add(healthType);
        module.getSettings().add(absorptionMode);
        module.getSettings().add(hideVanillaNames);
        module.getSettings().add(showOnMobs);
        module.getSettings().add(showName);
        module.getSettings().add(showHead);
        module.getSettings().add(showPrefix);
        module.getSettings().add(showPing);
        module.getSettings().add(scale);
        module.getSettings().add(heightOffset);
        module.getSettings().add(nameColorMode);
        module.getSettings().add(customNameColor);
        module.getSettings().add(rainbowSpeed);
        module.getSettings().add(applyToSelf);
        module.getSettings().add(applyToOthers);
    }
}
