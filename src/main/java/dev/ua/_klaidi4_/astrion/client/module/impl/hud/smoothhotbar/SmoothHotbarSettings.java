/*
 * Defines the hotbar easing speed, default 15 within 1 to 30 in steps of 1, and adds it to the
 * module.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothhotbar;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class SmoothHotbarSettings {

    final NumberSetting speed = new NumberSetting("name.smoothhotbar.speed", "desc.smoothhotbar.speed", 15.0, 1.0, 30.0, 1.0);

    SmoothHotbarSettings(SmoothHotbarModule module) {
        module.getSettings().add(speed);
    }
}
