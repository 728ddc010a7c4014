/*
 * Declares the damage tint's colour, intensity and style settings and registers them with the
 * module in that order.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.damagetint;

import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class DamageTintSettings {
    /**
     * The alpha byte of this colour is scaled by intensity and by the hurt fraction before
     * drawing.
     */
    final ColorSetting color = (ColorSetting) new ColorSetting("name.damagetint.color", "desc.damagetint.color", 0xFFFF0000).setGroup("group.damagetint.appearance");
    /**
     * At 0.0 the drawn alpha is always 0, so nothing is visible even while hurt.
     */
    final NumberSetting intensity = (NumberSetting) new NumberSetting("name.damagetint.intensity", "desc.damagetint.intensity", 0.6, 0.0, 1.0, 0.1).setGroup("group.damagetint.appearance");
    /**
     * Only "Full" is compared by name, so any other value draws the vignette.
     */
    final ModeSetting style = (ModeSetting) new ModeSetting("name.damagetint.style", "desc.damagetint.style", "Vignette", "Vignette", "Full").setGroup("group.damagetint.appearance");

    DamageTintSettings(DamageTintModule module) {
        module.getSettings().add(color);
        module.getSettings().add(intensity);
        module.getSettings().add(style);
    }
}
