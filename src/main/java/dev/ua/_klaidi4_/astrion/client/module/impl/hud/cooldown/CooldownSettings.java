/*
 * Declares every setting of the cooldown module, each tagged with an appearance or content group.
 * At construction it adds them to the module in declaration order. The action setting opens a new
 * CustomCooldownEditorScreen through method_1507 when triggered.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import dev.ua._klaidi4_.astrion.engine.module.setting.ActionSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;

import net.minecraft.class_310;

class CooldownSettings {
    final ModeSetting style = (ModeSetting) new ModeSetting("name.cooldown.style", "desc.cooldown.style", "Custom", "Custom", "Vanilla").setGroup("group.astrion.appearance");
    final BooleanSetting merged = (BooleanSetting) new BooleanSetting("name.cooldown.merged", "desc.cooldown.merged", true).setGroup("group.astrion.appearance");
    final ModeSetting layoutDir = (ModeSetting) new ModeSetting("name.cooldown.layout", "desc.cooldown.layout", "Down", "Down", "Up", "Right", "Left").setGroup("group.astrion.appearance");
    final ModeSetting textPos = (ModeSetting) new ModeSetting("name.cooldown.text_pos", "desc.cooldown.text_pos", "Global", "Right", "Left", "Top", "Bottom", "Inside").setGroup("group.astrion.appearance");
    /**
     * This is the module-wide name switch; each CooldownCategoryElement also has its own
     * Global/Yes/No mode for the same choice.
     */
    final BooleanSetting showName = (BooleanSetting) new BooleanSetting("name.cooldown.show_name", "desc.cooldown.show_name", true).setGroup("group.cooldown.content");
    /**
     * The value after the description is the default, here Seconds, and the choices follow it.
     */
    final ModeSetting timerFormat = (ModeSetting) new ModeSetting("name.cooldown.format", "desc.cooldown.format", "Seconds", "Seconds", "Percentage", "None").setGroup("group.cooldown.content");
    final ModeSetting displayMode = (ModeSetting) new ModeSetting("name.cooldown.display_mode", "desc.cooldown.display_mode", "All", "All", "Custom", "Vanilla").setGroup("group.cooldown.content");
    final BooleanSetting darkenItem = (BooleanSetting) new BooleanSetting("name.cooldown.darken", "desc.cooldown.darken", true).setGroup("group.astrion.appearance");
    final BooleanSetting cancelIfNotConsumed = (BooleanSetting) new BooleanSetting("name.cooldown.cancel_not_consumed", "desc.cooldown.cancel_not_consumed", true).setGroup("group.cooldown.content");

    /**
     * The lambda runs on every trigger and builds a fresh editor screen each time.
     */
    final ActionSetting openEditor = (ActionSetting) new ActionSetting("name.cooldown.editor", "desc.cooldown.editor", () -> class_310.method_1551().method_1507(new CustomCooldownEditorScreen())).setGroup("group.cooldown.content");

    /**
     * The add order fixes where these settings appear in the module's list, ahead of the
     * per-category ones that CooldownHudModule appends afterwards.
     */
    public CooldownSettings(CooldownHudModule module) {
        module.getSettings().add(style);
        module.getSettings().add(merged);
        module.getSettings().add(layoutDir);
        module.getSettings().add(textPos);
        module.getSettings().add(showName);
        module.getSettings().add(timerFormat);
        module.getSettings().add(displayMode);
        module.getSettings().add(darkenItem);
        module.getSettings().add(cancelIfNotConsumed);
        module.getSettings().add(openEditor);
    }
}
