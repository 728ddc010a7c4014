/*
 * Holds the toggle for drawing the server icon and adds it to the owning module's settings list
 * when constructed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.serverinfo;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

class ServerInfoSettings {

    final BooleanSetting showIcon = new BooleanSetting("name.serverinfo.show_icon", "desc.serverinfo.show_icon", true);

    ServerInfoSettings(ServerInfoModule module) {
        module.getSettings().add(showIcon);
    }
}
