/*
 * Adds a HUD clock module that listens on the engine's event bus and, while enabled, hands each
 * HUD render event to a ClockUI that draws the current time. The constructor replaces the
 * inherited defaults for position, scale, rounding and header visibility. It then stores itself in
 * the static instance and registers for events. The settings field is initialised before the ui
 * field because ClockUI takes it as an argument.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.clock;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class ClockModule extends HudModule {
    /**
     * Holds the most recently constructed module and is assigned near the end of the constructor.
     */
    public static ClockModule instance;
    final ClockSettings settings = new ClockSettings(this);
    private final ClockUI ui = new ClockUI(this, settings);

    public ClockModule() {
        super("Clock", "desc.hud.clock", Categories.HUD, "\uf017");
        this.setDefaultEnabled(false);
        this.setKeyCode(-1);

        this.posX.setDefaultValue(0.0);
        this.posY.setDefaultValue(28.2);
        this.scale.setDefaultValue(1.0);
        this.rounding.setDefaultValue(6.0);
        this.showHeader.setDefaultValue(false);
        instance = this;
        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        // The event arrives whether or not the module is enabled, so this check is what hides the
        // clock.
        if (!isEnabled()) return;
        this.renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        ui.render(r, screenWidth, screenHeight, delta);
    }
}
