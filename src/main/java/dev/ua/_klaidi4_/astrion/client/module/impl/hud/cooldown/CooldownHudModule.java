/*
 * Sets up the cooldown HUD module. It builds its settings and UI, initialises
 * CustomCooldownManager with an astrion folder, creates one positioned sub-element per category
 * and registers for two render events. On each HUD render it deactivates the category elements
 * when merged is on and then lets CooldownHudUI draw. The item render event goes separately to the
 * UI's renderItems. The settings must exist before the UI is built and before the per-category
 * settings are appended.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

import java.util.EnumMap;
import java.util.Map;

public class CooldownHudModule extends HudModule {
    public static CooldownHudModule instance;
    final CooldownSettings settings;
    private final CooldownHudUI ui;
    /**
     * An EnumMap iterates in enum order, so the render loop always visits CUSTOM, CONSUMABLES,
     * POTIONS and then OTHER.
     */
    private final Map<CooldownCategory, CooldownCategoryElement> categoryElements = new EnumMap<>(CooldownCategory.class);

    public CooldownHudModule() {
        super("Cooldowns", "desc.cooldown.module", Categories.HUD, "\uf254");
        this.settings = new CooldownSettings(this);
        this.ui = new CooldownHudUI(this, settings);
        this.setDefaultEnabled(false);
        this.setKeyCode(-1);

        this.posX.setDefaultValue(19.5);
        this.posY.setDefaultValue(29.7);
        this.scale.setDefaultValue(0.95);
        this.rounding.setDefaultValue(6.0);
        this.showHeader.setDefaultValue(false);

        dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.getInstance().init(new java.io.File(net.minecraft.class_310.method_1551().field_1697, "astrion"));

        instance = this;
        this.setAppearanceGroup("group.astrion.appearance");

        // Lay out the category elements in a two-column grid
        int idx = 0;
        for (CooldownCategory cat : CooldownCategory.values()) {
            // Index idx maps to column idx % 2 and row idx / 2, spaced 85 and 35 apart; with posX
            // at 19.5 and posY at 29.7, OTHER (idx 3) starts at (104.5, 64.7).
            double initX = posX.getValue() + (idx % 2) * 85.0;
            double initY = posY.getValue() + (idx / 2) * 35.0;
            CooldownCategoryElement el = new CooldownCategoryElement(cat, initX, initY);
            this.addSubElement(el);
            categoryElements.put(cat, el);
            
            // These are appended after everything CooldownSettings added, so the per-category
            // settings follow the module-wide ones in the list.
            getSettings().add(el.textPos);
            getSettings().add(el.showName);
            
            idx++;
        }
        AstrionEngine.getInstance().getEventBus().register(this);
    }

    public CooldownCategoryElement getElementForCategory(CooldownCategory category) {
        return categoryElements.get(category);
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        this.renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        boolean merged = settings.merged.getValue();
        for (CooldownCategoryElement el : categoryElements.values()) {
            // Runs every frame, so toggling merged takes effect on the next render.
            el.setActive(!merged);
        }
        ui.render(r, screenWidth, screenHeight, delta);
    }

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        if (!isEnabled()) return;
        // Items are drawn from a separate event that passes only screen sizes and delta, with no
        // Renderer.
        ui.renderItems(event.screenWidth, event.screenHeight, event.delta);
    }
}
