/*
 * Draws an armor and held-item readout on the HUD. It shows either one merged panel or six
 * separate HudElement pieces, one each for the main hand, four armor slots and the off hand, which
 * the user can deactivate one by one. ArmorHudSettings holds the options and ArmorHudUI does the
 * drawing. Each frame, renderHud matches the pieces' active flags with the visibility settings,
 * then hands off to the UI; a second event drives the item pass. The wasMerged flag carries state
 * between frames so that pieces are only checked after they have had at least one split-mode frame
 * to become active.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.armor;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.module.HudElement;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

public class ArmorHudModule extends HudModule {
    public final HudElement mainHand;
    public final HudElement helmet;
    public final HudElement chestplate;
    public final HudElement leggings;
    public final HudElement boots;
    public final HudElement offHand;
    
    final ArmorHudSettings settings;
    
    private final ArmorHudUI ui;
    /**
     * Starting as true means the first split-mode frame after construction skips the sync, because
     * no piece has been activated yet and each one would wrongly look removed. It matches the
     * default of settings.merged, which is also true.
     */
    private boolean wasMerged = true;

    public ArmorHudModule() {
        super("ArmorHUD", "desc.armor.module", Categories.HUD, "\uf3ed");
        this.setDefaultEnabled(false);
        this.setKeyCode(-1);

        // Set default layout values
        this.posX.setDefaultValue(0.0);
        this.posY.setDefaultValue(62.3);
        this.scale.setDefaultValue(1.0);
        this.rounding.setDefaultValue(6.0);
        this.showHeader.setDefaultValue(false);

        this.mainHand = new HudElement("MainHand", "name.armor.mainhand", 40, 75);
        this.helmet = new HudElement("Helmet", "name.armor.helmet", 44, 75);
        this.chestplate = new HudElement("Chestplate", "name.armor.chestplate", 48, 75);
        this.leggings = new HudElement("Leggings", "name.armor.leggings", 52, 75);
        this.boots = new HudElement("Boots", "name.armor.boots", 56, 75);
        this.offHand = new HudElement("OffHand", "name.armor.offhand", 60, 75);

        this.addSubElement(mainHand);
        this.addSubElement(helmet);
        this.addSubElement(chestplate);
        this.addSubElement(leggings);
        this.addSubElement(boots);
        this.addSubElement(offHand);

        // The settings must exist before the listeners below are attached, because each listener
        // is registered on one of their fields.
        this.settings = new ArmorHudSettings(this);
        this.ui = new ArmorHudUI(this);
        // A piece shown again in the settings is handed to its element at once, or the split-mode
        // sync below would take its still inactive element for one the user removed.
        settings.showMainHand.onValueChange(v -> mainHand.setActive(v && !settings.merged.getValue()));
        // Each listener also reads merged, so turning a piece back on while merged still leaves
        // its element inactive until split mode begins.
        settings.showHelmet.onValueChange(v -> helmet.setActive(v && !settings.merged.getValue()));
        settings.showChestplate.onValueChange(v -> chestplate.setActive(v && !settings.merged.getValue()));
        settings.showLeggings.onValueChange(v -> leggings.setActive(v && !settings.merged.getValue()));
        settings.showBoots.onValueChange(v -> boots.setActive(v && !settings.merged.getValue()));
        settings.showOffHand.onValueChange(v -> offHand.setActive(v && !settings.merged.getValue()));

        this.setAppearanceGroup("group.armor.appearance");
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        // A disabled module draws nothing, even though it stays subscribed to the event.
        if (!this.isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        // Both fields are final and assigned in the constructor, so null here can only come from a
        // call made before construction finished; such a call draws nothing.
        if (settings == null || ui == null) return;

        boolean isMerged = settings.merged.getValue();
        // While split, sync visibility settings with sub-elements the user deactivated
        if (!isMerged && !wasMerged) {
            if (mainHand != null && !mainHand.isActive()) settings.showMainHand.setValue(false);
            if (helmet != null && !helmet.isActive()) settings.showHelmet.setValue(false);
            if (chestplate != null && !chestplate.isActive()) settings.showChestplate.setValue(false);
            if (leggings != null && !leggings.isActive()) settings.showLeggings.setValue(false);
            if (boots != null && !boots.isActive()) settings.showBoots.setValue(false);
            if (offHand != null && !offHand.isActive()) settings.showOffHand.setValue(false);

            // If all six show settings end up false, there is nothing left to draw, so the module
            // switches itself off.
            if (!settings.showMainHand.getValue() && !settings.showHelmet.getValue() && !settings.showChestplate.getValue() && !settings.showLeggings.getValue() && !settings.showBoots.getValue() && !settings.showOffHand.getValue()) {
                this.setEnabled(false);
            }
        }
        // This is updated after the sync, so the very frame that leaves merged mode still counts
        // as a merged frame for the check above.
        wasMerged = isMerged;

        // In merged mode every piece is forced inactive; in split mode a piece is active exactly
        // when its show setting is true.
        if (mainHand != null) mainHand.setActive(!isMerged && settings.showMainHand.getValue());
        if (helmet != null) helmet.setActive(!isMerged && settings.showHelmet.getValue());
        if (chestplate != null) chestplate.setActive(!isMerged && settings.showChestplate.getValue());
        if (leggings != null) leggings.setActive(!isMerged && settings.showLeggings.getValue());
        if (boots != null) boots.setActive(!isMerged && settings.showBoots.getValue());
        if (offHand != null) offHand.setActive(!isMerged && settings.showOffHand.getValue());

        ui.render(r, screenWidth, screenHeight, delta);
    }

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        // Items are drawn in their own event pass, and the same enabled check applies to it.
        if (!this.isEnabled()) return;
        if (ui != null) ui.renderItems(event.screenWidth, event.screenHeight, event.delta);
    }
}
