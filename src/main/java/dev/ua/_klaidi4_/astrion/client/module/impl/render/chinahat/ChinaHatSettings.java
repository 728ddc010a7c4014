/*
 * Defines the nine ChinaHat settings for hat size, vertical position, colours and edge lines, and
 * registers them on the owning module when constructed. ChinaHatModule creates it in its
 * constructor and reads each value through plain instance getters, which narrow numeric values to
 * float.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.chinahat;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class ChinaHatSettings {

    /**
     * Radius runs from 0.3 to 1.5 in steps of 0.1, with a default of 0.8.
     */
    final NumberSetting radius = (NumberSetting) new NumberSetting(
            "name.chinahat.radius", "desc.chinahat.radius",
            0.8, 0.3, 1.5, 0.1).setGroup("group.chinahat.appearance");

    /**
     * Height runs from 0.1 to 1.0 in steps of 0.05, with a default of 0.3.
     */
    final NumberSetting height = (NumberSetting) new NumberSetting(
            "name.chinahat.height", "desc.chinahat.height",
            0.3, 0.1, 1.0, 0.05).setGroup("group.chinahat.appearance");

    final ColorSetting color = (ColorSetting) new ColorSetting(
            "name.chinahat.color", "desc.chinahat.color",
            0xFFFFAA00).setGroup("group.chinahat.colors");

    /**
     * Unlike BlockOutline's rainbow, this one starts enabled.
     */
    final BooleanSetting rainbow = (BooleanSetting) new BooleanSetting(
            "name.chinahat.rainbow", "desc.chinahat.rainbow", true)
            .setGroup("group.chinahat.colors");

    /**
     * Speed runs from 0.1 to 10.0 in steps of 0.1, with a default of 2.0. getRainbowSpeed returns
     * it as a float.
     */
    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting(
            "name.chinahat.rainbow_speed", "desc.chinahat.rainbow_speed",
            2.0, 0.1, 10.0, 0.1).setGroup("group.chinahat.colors");

    /**
     * The range allows negative offsets down to -2.0, and the default -0.65 is itself negative.
     */
    final NumberSetting positionY = (NumberSetting) new NumberSetting(
            "name.chinahat.position_y", "desc.chinahat.position_y",
            -0.65, -2.0, 1.0, 0.05).setGroup("group.chinahat.appearance");

    final BooleanSetting lines = (BooleanSetting) new BooleanSetting(
            "name.chinahat.lines", "desc.chinahat.lines", false)
            .setGroup("group.chinahat.appearance");

    final ColorSetting linesColor = (ColorSetting) new ColorSetting(
            "name.chinahat.lines_color", "desc.chinahat.lines_color",
            0xFF000000).setGroup("group.chinahat.appearance");

    /**
     * Width runs from 0.1 to 5.0 in steps of 0.1, with a default of 1.5.
     */
    final NumberSetting lineWidth = (NumberSetting) new NumberSetting(
            "name.chinahat.line_width", "desc.chinahat.line_width",
            1.5, 0.1, 5.0, 0.1).setGroup("group.chinahat.appearance");

    /**
     * Registration order differs from declaration order: positionY is added third, straight after
     * the two size fields.
     */
    ChinaHatSettings(ChinaHatModule module) {
        module.getSettings().add(radius);
        module.getSettings().add(height);
        module.getSettings().add(positionY);
        module.getSettings().add(color);
        module.getSettings().add(rainbow);
        module.getSettings().add(rainbowSpeed);
        module.getSettings().add(lines);
        module.getSettings().add(linesColor);
        module.getSettings().add(lineWidth);
    }
}
