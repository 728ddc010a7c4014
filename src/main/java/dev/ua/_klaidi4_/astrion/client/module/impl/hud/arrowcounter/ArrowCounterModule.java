/*
 * Defines a HUD module that shows arrow counts, disabled by default with no key bound. Its
 * constructor sets default placement and look, builds the settings before the UI, publishes itself
 * in the static instance field and registers on the engine event bus. While the module is enabled,
 * two handlers pass each frame to the UI. The HUD render event draws the background and the count
 * text. The HUD items event draws the item icons from the state the first pass saved.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.arrowcounter;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class ArrowCounterModule extends HudModule {
    public static ArrowCounterModule instance;

    final ArrowCounterSettings settings;

    private final ArrowCounterUI ui;

    public ArrowCounterModule() {
        super("ArrowCounter", "desc.hud.arrowcounter", Categories.HUD, "\uf060");
        setDefaultEnabled(false);
        setKeyCode(-1);
        
        posX.setDefaultValue(28.5);
        posY.setDefaultValue(97.7);
        scale.setDefaultValue(1.0);
        rounding.setDefaultValue(6.0);
        showHeader.setDefaultValue(false);

        // The settings must exist before the UI is built, since the UI's render reads
        // settings.expandDirection on every frame.
        settings = new ArrowCounterSettings(this);

        ui = new ArrowCounterUI(this);
        instance = this;

        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer renderer, float screenWidth, float screenHeight, float delta) {
        ui.render(renderer, screenWidth, screenHeight, delta);
    }

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        if (!isEnabled()) return;
        ui.renderItems(event.screenWidth, event.screenHeight, event.delta);
    }
}
