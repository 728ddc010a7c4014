/*
 * Adds a HUD module that shows how many totems the player holds, with default placement and style
 * values, and registers itself on the engine event bus in its constructor. The module owns a
 * TotemCounterUI and forwards two render events to it, returning early from each while the module
 * is disabled. onRenderHud sizes and draws the panel and count text, and also saves the position.
 * onRenderHudItems draws the item icon at that saved position.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.totemcounter;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class TotemCounterModule extends HudModule {

    /**
     * Assigned in the constructor, so it holds the most recently constructed module and stays null
     * until one exists.
     */
    public static TotemCounterModule instance;
    private final TotemCounterUI ui;

    public TotemCounterModule() {
        super("TotemCounter", "desc.hud.totemcounter", Categories.HUD, "\uf0fa");
        setDefaultEnabled(false);
        setKeyCode(-1);
        posX.setDefaultValue(68.5);
        posY.setDefaultValue(97.7);
        scale.setDefaultValue(1.0);
        rounding.setDefaultValue(6.0);
        showHeader.setDefaultValue(false);
        this.ui = new TotemCounterUI(this);
        instance = this;
        // Registration comes last, so handlers that arrive from the bus already find ui set.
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

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        if (!isEnabled()) return;
        // renderItems reuses the position saved by the latest ui.render call and does nothing
        // until one has run.
        ui.renderItems(event.screenWidth, event.screenHeight, event.delta);
    }
}
