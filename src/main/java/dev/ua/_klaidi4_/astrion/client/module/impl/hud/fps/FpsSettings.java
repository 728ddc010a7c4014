/*
 * Holds the FPS element's show-icon toggle, on by default, and adds it to the owning module's
 * settings list at construction.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.fps;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

class FpsSettings {

    final BooleanSetting showIcon = new BooleanSetting("name.fps.show_icon", "desc.fps.show_icon", true);

    FpsSettings(FpsModule module) {
        module.getSettings().add(showIcon);
    }
}
