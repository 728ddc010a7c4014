/*
 * Declares the coordinates HUD settings in a single group and adds all four to the module's
 * settings list when constructed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.coords;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;

class CoordinatesSettings {
    /**
     * CoordinatesUI checks for the exact strings "Vertical" and "Classic"; any other value,
     * including the default "Compact", gets the space-separated single-line layout.
     */
    final ModeSetting style = (ModeSetting) new ModeSetting("name.coords.style", "desc.coords.style", "Compact", "Compact", "Classic", "Vertical")
            .setGroup("group.coords.settings");
    final BooleanSetting showIcon = (BooleanSetting) new BooleanSetting("name.coords.show_icon",
            "desc.coords.show_icon",
            true).setGroup("group.coords.settings");
    final BooleanSetting showDirection = (BooleanSetting) new BooleanSetting("name.coords.show_direction", "desc.coords.show_direction", true).setGroup("group.coords.settings");
    final BooleanSetting showAngles = (BooleanSetting) new BooleanSetting("name.coords.show_angles", "desc.coords.show_angles", true).setGroup("group.coords.settings");

    CoordinatesSettings(CoordinatesModule module) {
        module.getSettings().add(style);
        module.getSettings().add(showIcon);
        module.getSettings().add(showDirection);
        module.getSettings().add(showAngles);
    }
}
