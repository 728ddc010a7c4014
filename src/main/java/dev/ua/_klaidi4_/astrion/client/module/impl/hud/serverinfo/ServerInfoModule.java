/*
 * Shows the current server address as a HUD panel. The constructor sets layout defaults and
 * subscribes the module to the engine event bus. Each HUD render event is passed on to
 * ServerInfoUI only while the module is enabled.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.serverinfo;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class ServerInfoModule extends HudModule {

    public static ServerInfoModule instance;

    /**
     * Must stay declared before ui, because field initializers run in order and ServerInfoUI
     * receives this reference.
     */
    final ServerInfoSettings settings = new ServerInfoSettings(this);

    private final ServerInfoUI ui = new ServerInfoUI(this, settings);

    public ServerInfoModule() {
        super("ServerInfo", "desc.hud.serverinfo", Categories.HUD, "\uf233");

        setDefaultEnabled(false);
        setKeyCode(-1);
        posX.setDefaultValue(0.0);
        posY.setDefaultValue(6.4);
        scale.setDefaultValue(1.0);
        rounding.setDefaultValue(6.0);
        showHeader.setDefaultValue(false);
        instance = this;

        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        // A disabled module skips drawing entirely, so ServerInfoUI also stops refreshing its
        // cached icon.
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        ui.render(r, screenWidth, screenHeight, delta);
    }
}
