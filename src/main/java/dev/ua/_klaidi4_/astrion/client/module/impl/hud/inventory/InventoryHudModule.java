/*
 * Draws a 9 by 3 inventory grid as a HUD panel in two passes. The RenderHudEvent handler draws the
 * background and header through the shared Renderer and records the layout. The
 * RenderHudItemsEvent handler then uses that recorded layout to draw the slots and item stacks.
 * Both handlers return early while the module is disabled. The constructor builds the settings
 * before the UI and stores itself as the static instance, which the UI reads for the style
 * options.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.inventory;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class InventoryHudModule extends HudModule {
    public static InventoryHudModule instance;
    final InventoryHudSettings settings;
    private final InventoryHudUI ui;

    /**
     * Defaults are position 100,100, scale 1.85 and rounding 6, with the header hidden. Event-bus
     * registration comes last, so neither handler can fire before the settings and ui fields are
     * assigned.
     */
    public InventoryHudModule() {
        super("InventoryHUD", "desc.hud.inventory", Categories.HUD, "\uf1b3");
        setDefaultEnabled(false);
        setKeyCode(-1);
        posX.setDefaultValue(100.0); posY.setDefaultValue(100.0);
        scale.setDefaultValue(1.85);
        rounding.setDefaultValue(6.0);
        showHeader.setDefaultValue(false);

        this.settings = new InventoryHudSettings(this);
        this.ui = new InventoryHudUI(this);
        // Each construction overwrites this static. InventoryHudUI.renderItems reads the style and
        // slot options through it rather than through its own module field.
        InventoryHudModule.instance = this;

        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!this.isEnabled()) return;
        this.renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        ui.render(r, screenWidth, screenHeight, delta);
    }

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        if (!this.isEnabled()) return;
        ui.renderItems(event.screenWidth, event.screenHeight, event.delta);
    }
}
