/*
 * Holds the hunger overlay's four settings, split into an appearance group and a colours group.
 * The constructor adds them to the owning module's settings list in declaration order. The style
 * strings are compared literally in HungerOverlayUI, so renaming one here changes how it renders.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hunger;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;

class HungerOverlaySettings {

    final ModeSetting style = (ModeSetting) new ModeSetting(
            "name.hunger.style", "desc.hunger.style",
            "Outline", "Outline", "Second Row", "Overlay"
    ).setGroup("group.hunger.appearance");

    final BooleanSetting saturation = (BooleanSetting) new BooleanSetting(
            "name.hunger.saturation", "desc.hunger.saturation", true
    ).setGroup("group.hunger.appearance");

    final BooleanSetting preview = (BooleanSetting) new BooleanSetting(
            "name.hunger.preview", "desc.hunger.preview", true
    ).setGroup("group.hunger.appearance");

    /**
     * The stored value is ARGB, but HungerOverlayUI takes only the red, green and blue bytes and
     * ignores the alpha byte.
     */
    final ColorSetting satColor = (ColorSetting) new ColorSetting(
            "name.hunger.sat_color", "desc.hunger.sat_color", 0xFFFFD700
    ).setGroup("group.hunger.colors");

    HungerOverlaySettings(HungerOverlayModule module) {
        module.getSettings().add(style);
        module.getSettings().add(saturation);
        module.getSettings().add(preview);
        module.getSettings().add(satColor);
    }
}
