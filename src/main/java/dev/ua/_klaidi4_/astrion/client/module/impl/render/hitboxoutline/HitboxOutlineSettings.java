/*
 * Declares every setting of the hitbox outline module with its translation keys, default, range
 * and UI group, and the constructor appends all fifteen to the owning module's settings list. The
 * module reads these package-private fields directly, so a new setting also needs a getter there
 * and an add call below.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hitboxoutline;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

// Settings configuration for the HitboxOutline module
class HitboxOutlineSettings {
    // Outline settings
    final BooleanSetting outlineEnabled = (BooleanSetting) new BooleanSetting("name.hitboxoutline.outline", "desc.hitboxoutline.outline", true)
            .setGroup("group.hitboxoutline.outline");

    /**
     * Colors are packed ARGB ints; opaque white by default.
     */
    final ColorSetting outlineColor = (ColorSetting) new ColorSetting("name.hitboxoutline.color", "desc.hitboxoutline.color", 0xFFFFFFFF)
            .setGroup("group.hitboxoutline.colors");

    /**
     * Arguments read as default, minimum, maximum and step; the module divides this 0–255 value by
     * 255 to get a float alpha.
     */
    final NumberSetting outlineAlpha = (NumberSetting) new NumberSetting("name.hitboxoutline.outline_alpha", "desc.hitboxoutline.outline_alpha", 255, 0, 255, 1)
            .setGroup("group.hitboxoutline.colors");

    /**
     * Line width from 0.5 to 8 in half steps, default 2, returned unchanged by getLineWidth.
     */
    final NumberSetting thickness = (NumberSetting) new NumberSetting("name.hitboxoutline.thickness", "desc.hitboxoutline.thickness", 2.0, 0.5, 8.0, 0.5)
            .setGroup("group.hitboxoutline.outline");

    /**
     * The module compares this string against "Glow" and "Pulsating"; "Solid" matches neither and
     * so gives the unshaped alpha, and renaming a mode here breaks those comparisons.
     */
    final ModeSetting style = (ModeSetting) new ModeSetting("name.hitboxoutline.style", "desc.hitboxoutline.style", "Glow", "Solid", "Pulsating", "Glow")
            .setGroup("group.hitboxoutline.outline");

    // Appearance settings
    final BooleanSetting rainbow = (BooleanSetting) new BooleanSetting("name.hitboxoutline.rainbow", "desc.hitboxoutline.rainbow", false)
            .setGroup("group.hitboxoutline.colors");
    /**
     * Default sits at the maximum 5; the module multiplies elapsed milliseconds by it over 2000,
     * so 0.1 gives one hue cycle every 20 seconds and 5 one every 0.4 seconds.
     */
    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting("name.hitboxoutline.rainbow_speed", "desc.hitboxoutline.rainbow_speed", 5.0, 0.1, 5.0, 0.1)
            .setGroup("group.hitboxoutline.colors");

    // Fill settings
    final BooleanSetting fillEnabled = (BooleanSetting) new BooleanSetting("name.hitboxoutline.fill", "desc.hitboxoutline.fill", true)
            .setGroup("group.hitboxoutline.fill");
    /**
     * The alpha byte is zero; the module supplies fill opacity separately through fillAlpha.
     */
    final ColorSetting fillColor = (ColorSetting) new ColorSetting("name.hitboxoutline.fill_color", "desc.hitboxoutline.fill_color", 0x00FFFFFF)
            .setGroup("group.hitboxoutline.fill");
    /**
     * 64 out of 255, about 25% opacity before style shaping.
     */
    final NumberSetting fillAlpha = (NumberSetting) new NumberSetting("name.hitboxoutline.fill_alpha", "desc.hitboxoutline.fill_alpha", 64, 0, 255, 1)
            .setGroup("group.hitboxoutline.fill");

    // Extra settings
    final BooleanSetting showEyeBox = (BooleanSetting) new BooleanSetting("name.hitboxoutline.eye_box", "desc.hitboxoutline.eye_box", false)
            .setGroup("group.hitboxoutline.extra");
    final ColorSetting eyeBoxColor = (ColorSetting) new ColorSetting("name.hitboxoutline.eye_box_color", "desc.hitboxoutline.eye_box_color", 0xFFFF0000)
            .setGroup("group.hitboxoutline.extra");
    final BooleanSetting showLookLine = (BooleanSetting) new BooleanSetting("name.hitboxoutline.look_line", "desc.hitboxoutline.look_line", false)
            .setGroup("group.hitboxoutline.extra");
    final ColorSetting lookLineColor = (ColorSetting) new ColorSetting("name.hitboxoutline.look_line_color", "desc.hitboxoutline.look_line_color", 0xFF0000FF)
            .setGroup("group.hitboxoutline.extra");
    /**
     * Width returned by getExtraLineWidth, same range and step as thickness but default 1.5.
     */
    final NumberSetting extraThickness = (NumberSetting) new NumberSetting("name.hitboxoutline.extra_thickness", "desc.hitboxoutline.extra_thickness", 1.5, 0.5, 8.0, 0.5)
            .setGroup("group.hitboxoutline.extra");

    /**
     * A setting joins the module's list only through an add call here; a field left out still
     * keeps its default and still answers the module's getters.
     */
    HitboxOutlineSettings(HitboxOutlineModule module) {
        // Register settings
        module.getSettings().add(this.outlineEnabled);
        module.getSettings().add(this.outlineColor);
        module.getSettings().add(this.outlineAlpha);
        module.getSettings().add(this.thickness);
        module.getSettings().add(this.style);
        module.getSettings().add(this.rainbow);
        module.getSettings().add(this.rainbowSpeed);
        module.getSettings().add(this.fillEnabled);
        module.getSettings().add(this.fillColor);
        module.getSettings().add(this.fillAlpha);
        module.getSettings().add(this.showEyeBox);
        module.getSettings().add(this.eyeBoxColor);
        module.getSettings().add(this.showLookLine);
        module.getSettings().add(this.lookLineColor);
        module.getSettings().add(this.extraThickness);
    }
}
