/*
 * Creates the armor HUD's twelve options and, when given a module that has a settings list,
 * appends them to that list in two display groups. The six appearance options come first, followed
 * by the six per-piece visibility toggles. The fields are package-private so ArmorHudModule can
 * read and set them directly.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.armor;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;

class ArmorHudSettings {
    final ModeSetting style;
    final BooleanSetting merged;
    final ModeSetting layout;
    final ModeSetting format;
    final ModeSetting textPos;
    final BooleanSetting colored;
    final BooleanSetting showHelmet;
    final BooleanSetting showChestplate;
    final BooleanSetting showLeggings;
    final BooleanSetting showBoots;
    final BooleanSetting showMainHand;
    final BooleanSetting showOffHand;

    public ArmorHudSettings(ArmorHudModule module) {
        // In each ModeSetting call the third argument repeats one of the options listed after it,
        // for example Custom among Custom and Vanilla. The cast gives back the concrete setting
        // type after setGroup.
        this.style = (ModeSetting) new ModeSetting("name.armor.style", "desc.armor.style", "Custom", "Custom", "Vanilla")
                .setGroup("group.armor.appearance");
        // Merged defaults to true, so the HUD starts as a single panel and the module's split-mode
        // sync stays idle until the user turns it off.
        this.merged = (BooleanSetting) new BooleanSetting("name.armor.merged", "desc.armor.merged", true)
                .setGroup("group.armor.appearance");
        this.layout = (ModeSetting) new ModeSetting("name.armor.layout", "desc.armor.layout", "Vertical", "Vertical", "Horizontal")
                .setGroup("group.armor.appearance");
        this.format = (ModeSetting) new ModeSetting("name.armor.format", "desc.armor.format", "Percentage", "Percentage", "Durability", "None")
                .setGroup("group.armor.appearance");
        this.textPos = (ModeSetting) new ModeSetting("name.armor.text_pos", "desc.armor.text_pos", "Right", "Right", "Left", "Top", "Bottom")
                .setGroup("group.armor.appearance");
        this.colored = (BooleanSetting) new BooleanSetting("name.armor.colored", "desc.armor.colored", true)
                .setGroup("group.armor.appearance");

        // Every visibility toggle defaults to true, so all six pieces show in split mode until the
        // user hides or removes one.
        this.showHelmet = (BooleanSetting) new BooleanSetting("name.armor.helmet", "desc.armor.helmet", true)
                .setGroup("group.armor.visibility");
        this.showChestplate = (BooleanSetting) new BooleanSetting("name.armor.chestplate", "desc.armor.chestplate", true)
                .setGroup("group.armor.visibility");
        this.showLeggings = (BooleanSetting) new BooleanSetting("name.armor.leggings", "desc.armor.leggings", true)
                .setGroup("group.armor.visibility");
        this.showBoots = (BooleanSetting) new BooleanSetting("name.armor.boots", "desc.armor.boots", true)
                .setGroup("group.armor.visibility");
        this.showMainHand = (BooleanSetting) new BooleanSetting("name.armor.mainhand", "desc.armor.mainhand", true)
                .setGroup("group.armor.visibility");
        this.showOffHand = (BooleanSetting) new BooleanSetting("name.armor.offhand", "desc.armor.offhand", true)
                .setGroup("group.armor.visibility");

        // All twelve fields are already built at this point, so an early return here only skips
        // adding them to the list. The module can still read and use them.
        if (module == null || module.getSettings() == null) return;

        module.getSettings().add(style);
        module.getSettings().add(merged);
        module.getSettings().add(layout);
        module.getSettings().add(format);
        module.getSettings().add(textPos);
        module.getSettings().add(colored);

        // The list receives the main hand first, then the armor pieces and the off hand; the order
        // of these add calls, not the field order, decides the list's order.
        module.getSettings().add(showMainHand);
        module.getSettings().add(showHelmet);
        module.getSettings().add(showChestplate);
        module.getSettings().add(showLeggings);
        module.getSettings().add(showBoots);
        module.getSettings().add(showOffHand);
    }
}
