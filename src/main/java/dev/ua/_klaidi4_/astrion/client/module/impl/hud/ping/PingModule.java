/*
 * Registers the ping HUD module with its default position, scale and rounding, stores the
 * constructed object in the static instance, and subscribes it to the engine event bus. On each
 * RenderHudEvent it draws through PingUI, but only while the module is enabled.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.ping;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class PingModule extends HudModule {
    public static PingModule instance;
    /**
     * Field initialisers run in order after super(), so settings exist before PingUI receives
     * them, and the show-icon toggle is already in the module's settings list.
     */
    final PingSettings settings = new PingSettings(this);
    private final PingUI ui = new PingUI(this, settings);

    public PingModule() {
        super("Ping", "desc.hud.ping", Categories.HUD, "\uf1eb");
        this.setDefaultEnabled(false);
        this.setKeyCode(-1);
        this.posX.setDefaultValue(0.0);
        this.posY.setDefaultValue(14.1);
        this.scale.setDefaultValue(1.0);
        this.rounding.setDefaultValue(6.0);
        this.showHeader.setDefaultValue(false);
        instance = this;
        // Registering here means every constructed instance receives HUD events, whether or not it
        // is enabled.
        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        // A disabled module draws nothing and never calls updateBounds.
        if (!this.isEnabled())
            return;
        this.renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        ui.render(r, screenWidth, screenHeight, delta);
    }

}
