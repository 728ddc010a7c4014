/*
 * Shows the current frame rate as a HUD element. The constructor sets default position, scale,
 * rounding and header values, stores itself in the static instance and registers on the engine
 * event bus. After that, each RenderHudEvent is passed to FpsUI while the module is enabled. The
 * settings field is declared before ui, so FpsUI receives an already built settings object.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.fps;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class FpsModule extends HudModule {

    /**
     * Set at the end of the constructor; null until a module has been constructed.
     */
    public static FpsModule instance;

    final FpsSettings settings = new FpsSettings(this);
    private final FpsUI ui = new FpsUI(this, settings);

    public FpsModule() {
        super("FPS", "desc.hud.fps", Categories.HUD, "\uf3fd");
        setDefaultEnabled(false);
        // -1 is the key code that HotkeysCustomUI treats as having no bind.
        setKeyCode(-1);
        this.posX.setDefaultValue(0.0);
        this.posY.setDefaultValue(10.2);
        this.scale.setDefaultValue(1.0);
        this.rounding.setDefaultValue(6.0);
        this.showHeader.setDefaultValue(false);
        instance = this;
        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        // A disabled module draws nothing, so its bounds are not updated either.
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }


    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        ui.render(r, screenWidth, screenHeight, delta);
    }
}
