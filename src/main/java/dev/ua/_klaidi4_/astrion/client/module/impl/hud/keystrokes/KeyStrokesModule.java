/*
 * Sets up a keystrokes HUD panel whose drawing is handed to KeyStrokesUI on each RenderHudEvent
 * while the module is enabled. The constructor places the panel at 0,50 and builds the settings
 * before the UI, which receives them directly. It then stores itself as the static instance and
 * registers with the event bus. It also ties the rainbow speed option's visibility to the rainbow
 * toggle.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.keystrokes;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class KeyStrokesModule extends HudModule {
    public static KeyStrokesModule instance;
    final KeyStrokesSettings settings;
    private final KeyStrokesUI ui;

    public KeyStrokesModule() {
        super("KeyStrokes", "desc.hud.keystrokes", Categories.HUD, "\uf11c");
        setDefaultEnabled(false);
        setKeyCode(-1);
        // Sets the current position values rather than their defaults, which is the opposite of
        // InventoryHudModule.
        posX.setValue(0.0);
        posY.setValue(50.0);

        this.settings = new KeyStrokesSettings(this);
        this.ui = new KeyStrokesUI(this, settings);
        KeyStrokesModule.instance = this;

        AstrionEngine.getInstance().getEventBus().register(this);

        // The listener tracks later toggles. The next line applies the value present at
        // construction, so the speed option starts hidden while rainbow keeps its default of
        // false.
        settings.rainbow.onValueChange(val -> settings.rainbowSpeed.setVisible(val));
        settings.rainbowSpeed.setVisible(settings.rainbow.getValue());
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
}
