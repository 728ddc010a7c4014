/*
 * Holds the four BetterShadows settings, all in the appearance group, and adds them to the owning
 * module's settings list when constructed. BetterShadowsModule creates it in a field initializer,
 * and its static getters read these fields, with fixed defaults while no module instance exists.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.bettershadows;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class BetterShadowsSettings {

    final ColorSetting color = (ColorSetting) new ColorSetting(
            "name.bettershadows.color", "desc.bettershadows.color", 0xFF3F13E2)
            .setGroup("group.bettershadows.appearance");

    /**
     * Opacity from 0 to 255 in steps of 1; getAlpha truncates it to an int, so the default is 180.
     */
    final NumberSetting alpha = (NumberSetting) new NumberSetting(
            "name.bettershadows.alpha", "desc.bettershadows.alpha",
            180.0, 0.0, 255.0, 1.0).setGroup("group.bettershadows.appearance");

    /**
     * Size multiplier from 0.5 to 10.0 in steps of 0.5, with a default of 2.0.
     */
    final NumberSetting size = (NumberSetting) new NumberSetting(
            "name.bettershadows.size", "desc.bettershadows.size",
            2.0, 0.5, 10.0, 0.5).setGroup("group.bettershadows.appearance");

    final BooleanSetting onlyPlayers = (BooleanSetting) new BooleanSetting(
            "name.bettershadows.only_players", "desc.bettershadows.only_players", false)
            .setGroup("group.bettershadows.appearance");

    /**
     * Field initializers run before this body, so every add receives a fully built setting.
     */
    public BetterShadowsSettings(BetterShadowsModule module) {
        module.getSettings().add(color);
        module.getSettings().add(alpha);
        module.getSettings().add(size);
        module.getSettings().add(onlyPlayers);
    }
}
