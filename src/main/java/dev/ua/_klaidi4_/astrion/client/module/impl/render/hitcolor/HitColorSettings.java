/*
 * Declares the hit color and its 0–255 alpha in one UI group and registers both with the owning
 * module when constructed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hitcolor;

import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

// Settings for the HitColor module
class HitColorSettings {
    final ColorSetting color = (ColorSetting) new ColorSetting("name.hitcolor.color", "desc.hitcolor.color", 0xFFFF0000)
            .setGroup("group.hitcolor.appearance");
    /**
     * Kept apart from the color's own alpha byte; HitColorModule.getAlpha returns it as an int,
     * default 150.
     */
    final NumberSetting alpha = (NumberSetting) new NumberSetting("name.hitcolor.alpha", "desc.hitcolor.alpha", 150, 0, 255, 1)
            .setGroup("group.hitcolor.appearance");

    public HitColorSettings(HitColorModule module) {
        module.getSettings().add(this.color);
        module.getSettings().add(this.alpha);
    }
}
