/*
 * Declares the crosshair's nine settings and registers each one with the module passed in, in the
 * order the constructor adds them. CrosshairModule reads their current values through its static
 * getters on every HUD frame.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.crosshair;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class CrosshairSettings {
    /**
     * drawShape matches these option strings exactly: "Circle", "Square", "Arrow" and "Triangle"
     * each get their own branch, and every other value falls to the cross branch. "T-Shape" is
     * then told apart there by a second string comparison, so renaming an option here also means
     * changing drawShape.
     */
    final ModeSetting shape = (ModeSetting) new ModeSetting("name.crosshair.shape", "desc.crosshair.shape", "Cross", "Cross", "Circle", "Square", "Arrow", "T-Shape", "Triangle").setGroup("group.crosshair.appearance");
    /**
     * Opaque green, the same value getColor returns when no instance exists. In rainbow mode only
     * this colour's top byte (alpha) is kept, and the hue replaces its RGB.
     */
    final ColorSetting color = (ColorSetting) new ColorSetting("name.crosshair.color", "desc.crosshair.color", 0xFF00FF00).setGroup("group.crosshair.colors");
    final BooleanSetting rainbow = (BooleanSetting) new BooleanSetting("name.crosshair.rainbow", "desc.crosshair.rainbow", false).setGroup("group.crosshair.colors");
    /**
     * The speed multiplies the time before the 2000 ms cycle is applied. At 5.0 a full hue cycle
     * takes 400 ms; at 0.1 it takes 20000 ms.
     */
    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting("name.crosshair.rainbow_speed", "desc.crosshair.rainbow_speed", 1.0, 0.1, 5.0, 0.1).setGroup("group.crosshair.colors");

    final NumberSetting size = (NumberSetting) new NumberSetting("name.crosshair.size", "desc.crosshair.size", 5.0, 1.0, 20.0, 0.5).setGroup("group.crosshair.appearance");
    final NumberSetting thickness = (NumberSetting) new NumberSetting("name.crosshair.thickness", "desc.crosshair.thickness", 1.0, 0.1, 5.0, 0.1).setGroup("group.crosshair.appearance");
    /**
     * A gap of 0.0 makes the cross and arrow lines start at the exact centre. The circle, square
     * and triangle shapes ignore this setting.
     */
    final NumberSetting gap = (NumberSetting) new NumberSetting("name.crosshair.gap", "desc.crosshair.gap", 2.0, 0.0, 10.0, 0.5).setGroup("group.crosshair.appearance");
    final BooleanSetting dot = (BooleanSetting) new BooleanSetting("name.crosshair.dot", "desc.crosshair.dot", false).setGroup("group.crosshair.appearance");
    final BooleanSetting outline = (BooleanSetting) new BooleanSetting("name.crosshair.outline", "desc.crosshair.outline", true).setGroup("group.crosshair.appearance");

    /**
     * Runs inside CrosshairModule's constructor before instance is assigned, so every setting
     * exists by the time any static getter can reach it.
     */
    CrosshairSettings(CrosshairModule module) {
        module.getSettings().add(shape);
        module.getSettings().add(color);
        module.getSettings().add(rainbow);
        module.getSettings().add(rainbowSpeed);
        module.getSettings().add(size);
        module.getSettings().add(thickness);
        module.getSettings().add(gap);
        module.getSettings().add(dot);
        module.getSettings().add(outline);
    }
}
