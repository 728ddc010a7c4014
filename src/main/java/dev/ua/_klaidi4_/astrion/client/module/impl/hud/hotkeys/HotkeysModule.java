/*
 * A HUD element whose drawing is delegated to HotkeysUI, using settings held in HotkeysSettings.
 * The constructor sets default position, scale, rounding and header values, stores the static
 * instance and registers on the engine event bus. initDynamicSettings must run once the other
 * modules exist, so that per-module entries are created. The settings tab group.hotkeys.modules is
 * served by HotkeysCustomUI, and every other tab uses the default page.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hotkeys;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class HotkeysModule extends HudModule {

    public static HotkeysModule instance;

    final HotkeysSettings settings = new HotkeysSettings(this);
    private final HotkeysUI ui = new HotkeysUI(this, settings);

    public HotkeysModule() {
        super("Hotkeys", "desc.hud.hotkeys", Categories.HUD, "\uf11c");
        setDefaultEnabled(false);
        setKeyCode(-1);
        this.posX.setDefaultValue(100.0);
        this.posY.setDefaultValue(72.0);
        this.scale.setDefaultValue(0.65);
        this.rounding.setDefaultValue(6.0);
        this.showHeader.setDefaultValue(false);
        instance = this;
        AstrionEngine.getInstance().getEventBus().register(this);
    }

    /**
     * Discovers all modules and actions and creates settings for them.
     */
    public void initDynamicSettings() {
        // Calling again does nothing, because HotkeysSettings keeps an initialized flag.
        settings.initDynamicSettings();
    }

    @Override
    public Component getSettingsUI(float width, String tab) {
        if ("group.hotkeys.modules".equals(tab)) {
            // A new page is built on every call, so its list reflects the key binds at that
            // moment.
            return new HotkeysCustomUI(settings, width);
        }
        return super.getSettingsUI(width, tab);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        // A disabled module skips drawing entirely.
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }


    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        ui.render(r, screenWidth, screenHeight, delta);
    }

}
