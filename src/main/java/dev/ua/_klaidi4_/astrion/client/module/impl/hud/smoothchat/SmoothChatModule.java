/*
 * Exposes the chat smoothing settings through a static instance. isActive stays false until the
 * module is constructed and enabled, and the two getters read the current speed and history limit.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothchat;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class SmoothChatModule extends Module {

    public static SmoothChatModule instance;

    final SmoothChatSettings settings = new SmoothChatSettings(this);

    public SmoothChatModule() {
        super("SmoothChat", "desc.smoothchat", Categories.HUD, "\uf0db");
        instance = this;
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public float getSmoothSpeed() {
        return settings.smoothSpeed.getValue().floatValue();
    }

    public int getHistoryLimit() {
        return settings.historyLimit.getValue().intValue();
    }
}
