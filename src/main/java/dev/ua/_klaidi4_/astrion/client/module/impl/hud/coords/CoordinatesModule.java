/*
 * HUD module that shows the player's block coordinates. The constructor sets layout defaults,
 * publishes itself as the static instance and registers on the event bus. On each HUD render
 * event, an enabled module passes drawing to CoordinatesUI.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.coords;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class CoordinatesModule extends HudModule {
    public static CoordinatesModule instance;

    final CoordinatesSettings settings = new CoordinatesSettings(this);

    private final CoordinatesUI ui = new CoordinatesUI(this, settings);

    public CoordinatesModule() {
        super("Coordinates", "desc.hud.coords", Categories.HUD, "\uf279");
        setDefaultEnabled(false);
        setKeyCode(-1);

        posX.setDefaultValue(0.0); // Default top-left
        posY.setDefaultValue(0.0);
        scale.setDefaultValue(1.0);
        rounding.setDefaultValue(6.0);
        showHeader.setDefaultValue(false);

        // The static instance is set to whichever instance was constructed last.
        instance = this;
        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        ui.render(r, screenWidth, screenHeight, delta);
    }
}
