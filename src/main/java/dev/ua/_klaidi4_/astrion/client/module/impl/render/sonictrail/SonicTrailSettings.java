/*
 * Declares the ten settings that SonicTrailModule reads, each with translation keys for its name
 * and description and a group key that sorts it into behavior, appearance or colors. The
 * constructor adds every one of them to the module's settings list.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.sonictrail;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class SonicTrailSettings {

    /**
     * When true, onTick takes activity from the player's sprint state instead of the speed
     * threshold.
     */
    final BooleanSetting onlyWhenSprinting = (BooleanSetting) new BooleanSetting(
            "name.sonictrail.onlysprinting",
            "desc.sonictrail.onlysprinting",
            true
    ).setGroup("group.sonictrail.behavior");

    /**
     * Scaled by 0.35 and added to retractOffset on each idle tick, so larger values clear the
     * trail in fewer ticks.
     */
    final NumberSetting retractSpeed = (NumberSetting) new NumberSetting(
            "name.sonictrail.retract_speed",
            "desc.sonictrail.retract_speed",
            2.0, 1.0, 10.0, 1.0
    ).setGroup("group.sonictrail.behavior");

    /**
     * Read as an int and capped at the trail array's 64 slots in onTick.
     */
    final NumberSetting length = (NumberSetting) new NumberSetting(
            "name.sonictrail.length",
            "desc.sonictrail.length",
            15.0, 5.0, 50.0, 1.0
    ).setGroup("group.sonictrail.appearance");

    /**
     * Returned as a float by getHeight; this file's code does not read it otherwise.
     */
    final NumberSetting height = (NumberSetting) new NumberSetting(
            "name.sonictrail.height",
            "desc.sonictrail.height",
            0.6, 0.1, 1.8, 0.1
    ).setGroup("group.sonictrail.appearance");

    /**
     * Packed int color returned by getColor.
     */
    final ColorSetting color = (ColorSetting) new ColorSetting(
            "name.sonictrail.color",
            "desc.sonictrail.color",
            0xFF0055FF
    ).setGroup("group.sonictrail.colors");

    /**
     * Its value controls whether rainbowSpeed is visible, through the listener set up in the
     * module constructor.
     */
    final BooleanSetting rainbow = (BooleanSetting) new BooleanSetting(
            "name.sonictrail.rainbow",
            "desc.sonictrail.rainbow",
            false
    ).setGroup("group.sonictrail.colors");

    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting(
            "name.sonictrail.rainbow_speed",
            "desc.sonictrail.rainbow_speed",
            2.0, 0.1, 10.0, 0.1
    ).setGroup("group.sonictrail.colors");

    final BooleanSetting vertical = (BooleanSetting) new BooleanSetting(
            "name.sonictrail.vertical",
            "desc.sonictrail.vertical",
            true
    ).setGroup("group.sonictrail.appearance");

    final NumberSetting spreadPower = (NumberSetting) new NumberSetting(
            "name.sonictrail.spread_power",
            "desc.sonictrail.spread_power",
            1.0, 0.2, 3.0, 0.1
    ).setGroup("group.sonictrail.appearance");

    final NumberSetting alpha = (NumberSetting) new NumberSetting(
            "name.sonictrail.alpha",
            "desc.sonictrail.alpha",
            0.8, 0.1, 1.0, 0.05
    ).setGroup("group.sonictrail.appearance");

    /**
     * Adds the fields in declaration order to the module's settings list; a field left out of this
     * list would not be registered with the module.
     */
    SonicTrailSettings(SonicTrailModule module) {
        module.getSettings().add(onlyWhenSprinting);
        module.getSettings().add(retractSpeed);
        module.getSettings().add(length);
        module.getSettings().add(height);
        module.getSettings().add(color);
        module.getSettings().add(rainbow);
        module.getSettings().add(rainbowSpeed);
        module.getSettings().add(vertical);
        module.getSettings().add(spreadPower);
        module.getSettings().add(alpha);
    }
}
