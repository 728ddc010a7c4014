/*
 * Declares the five settings that TrajectoriesModule reads through its static getters, split into
 * an appearance group and a trails group, and registers each of them with the module in the
 * constructor.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.trajectories;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class TrajectoriesSettings {

    final ColorSetting color = (ColorSetting) new ColorSetting(
            "name.trajectories.color",
            "desc.trajectories.color",
            0xFF00FFFF
    ).setGroup("group.trajectories.appearance");

    /**
     * Read as a float by getLineWidth; without a module, that getter returns 2.5 instead.
     */
    final NumberSetting lineWidth = (NumberSetting) new NumberSetting(
            "name.trajectories.width",
            "desc.trajectories.width",
            4.0, 0.5, 8.0, 0.5
    ).setGroup("group.trajectories.appearance");

    final BooleanSetting glow = (BooleanSetting) new BooleanSetting(
            "name.trajectories.glow",
            "desc.trajectories.glow",
            true
    ).setGroup("group.trajectories.appearance");

    /**
     * When false, onTick clears every trail and records none.
     */
    final BooleanSetting trails = (BooleanSetting) new BooleanSetting(
            "name.trajectories.trails",
            "desc.trajectories.trails",
            true
    ).setGroup("group.trajectories.trails");

    /**
     * Truncated to an int that caps each trail list's size in onTick.
     */
    final NumberSetting trailLength = (NumberSetting) new NumberSetting(
            "name.trajectories.trail_length",
            "desc.trajectories.trail_length",
            30.0, 5.0, 100.0, 1.0
    ).setGroup("group.trajectories.trails");

    /**
     * Adds each field to the module's settings list; only added fields belong to the module.
     */
    TrajectoriesSettings(TrajectoriesModule module) {
        module.getSettings().add(color);
        module.getSettings().add(lineWidth);
        module.getSettings().add(glow);
        module.getSettings().add(trails);
        module.getSettings().add(trailLength);
    }
}
