/*
 * Builds the three inventory HUD options in one shared group and appends them to the owning
 * module's settings list in declaration order. The module keeps this object so the UI can read
 * each option by field.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.inventory;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class InventoryHudSettings {
    final ModeSetting style;
    final BooleanSetting showSlotBackground;
    final NumberSetting bgAlpha;

    public InventoryHudSettings(InventoryHudModule module) {
        // The mode defaults to Custom, with Custom and Vanilla as choices. The UI compares the
        // value to the literal "Custom", so any other value takes the texture path.
        style = (ModeSetting) new ModeSetting("name.inventory.style", "desc.inventory.style", "Custom", "Custom", "Vanilla").setGroup("group.inventory.settings");
        showSlotBackground = (BooleanSetting) new BooleanSetting("name.inventory.slot_bg", "desc.inventory.slot_bg", true).setGroup("group.inventory.settings");
        // Ranges 0 to 255 in steps of 1, default 160. The UI applies it as the alpha of the theme
        // icon colour for slot backgrounds.
        bgAlpha = (NumberSetting) new NumberSetting("name.hud.bg_alpha", "desc.hud.bg_alpha", 160.0, 0.0, 255.0, 1.0).setGroup("group.inventory.settings");

        module.getSettings().add(style);
        module.getSettings().add(showSlotBackground);
        module.getSettings().add(bgAlpha);
    }
}
