/*
 * Defines the smoothing speed (default 10, range 1 to 100, step 1) and the history limit (default
 * 1000, range 100 to 10000, step 100), and adds both to the module.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothchat;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class SmoothChatSettings {

    final NumberSetting smoothSpeed = new NumberSetting("name.smoothchat.smoothspeed", "desc.smoothchat.smoothspeed", 10.0, 1.0, 100.0, 1.0);
    final NumberSetting historyLimit = new NumberSetting("name.smoothchat.historylimit", "desc.smoothchat.historylimit", 1000.0, 100.0, 10000.0, 100.0);

    SmoothChatSettings(SmoothChatModule module) {
        module.getSettings().add(smoothSpeed);
        module.getSettings().add(historyLimit);
    }
}
