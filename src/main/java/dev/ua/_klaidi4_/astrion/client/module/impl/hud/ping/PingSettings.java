/*
 * Declares the show-icon toggle, on by default, and adds it to the owning module's settings list
 * when constructed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.ping;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

class PingSettings {
    final BooleanSetting showIcon = new BooleanSetting("name.ping.show_icon", "desc.ping.show_icon", true);

    PingSettings(PingModule module) {
        module.getSettings().add(this.showIcon);
    }
}
