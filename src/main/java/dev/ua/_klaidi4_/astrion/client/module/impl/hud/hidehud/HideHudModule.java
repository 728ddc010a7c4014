/*
 * Lets the user hide chosen parts of the HUD. The constructor stores the module in a static
 * instance and registers eight toggles in one shared group. The Astrion HUD and notification
 * toggles default to off; the rest default to on. Each static shouldHide query combines isActive
 * with its own toggle, so other code can ask without holding a reference. Every query returns
 * false before the module is constructed or while it is disabled.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

public class HideHudModule extends Module {

    /**
     * Null before construction; isActive checks for that.
     */
    public static HideHudModule instance;

    private final BooleanSetting hideAstrionHud = (BooleanSetting) new BooleanSetting("name.hidehud.astrion", "desc.hidehud.astrion", false).setGroup("group.hidehud.elements");
    private final BooleanSetting hideHotbar = (BooleanSetting) new BooleanSetting("name.hidehud.hotbar", "desc.hidehud.hotbar", true).setGroup("group.hidehud.elements");
    private final BooleanSetting hideStats = (BooleanSetting) new BooleanSetting("name.hidehud.stats", "desc.hidehud.stats", true).setGroup("group.hidehud.elements");
    private final BooleanSetting hideXp = (BooleanSetting) new BooleanSetting("name.hidehud.xp", "desc.hidehud.xp", true).setGroup("group.hidehud.elements");
    private final BooleanSetting hideScoreboard = (BooleanSetting) new BooleanSetting("name.hidehud.scoreboard", "desc.hidehud.scoreboard", true).setGroup("group.hidehud.elements");
    private final BooleanSetting hideChat = (BooleanSetting) new BooleanSetting("name.hidehud.chat", "desc.hidehud.chat", true).setGroup("group.hidehud.elements");
    private final BooleanSetting hideEffects = (BooleanSetting) new BooleanSetting("name.hidehud.effects", "desc.hidehud.effects", true).setGroup("group.hidehud.elements");
    private final BooleanSetting hideNotifications = (BooleanSetting) new BooleanSetting("name.hidehud.notifs", "desc.hidehud.notifs", false).setGroup("group.hidehud.elements");

    public HideHudModule() {
        super("HideHUD", "desc.hud.hidehud", Categories.HUD, "\uf070");
        setDefaultEnabled(false);
        // -1 is the key code that HotkeysCustomUI treats as having no bind.
        setKeyCode(-1);
        instance = this;

        addSetting(hideAstrionHud);
        addSetting(hideHotbar);
        addSetting(hideStats);
        addSetting(hideXp);
        addSetting(hideScoreboard);
        addSetting(hideChat);
        addSetting(hideEffects);
        addSetting(hideNotifications);
    }

    /**
     * The null check lets callers query safely before the module exists.
     */
    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static boolean shouldHideAstrion() {
        // Because of the short-circuit, instance is dereferenced only after isActive has confirmed
        // it is non-null and enabled. The other queries below follow the same pattern.
        return isActive() && instance.hideAstrionHud.getValue();
    }

    public static boolean shouldHideHotbar() {
        return isActive() && instance.hideHotbar.getValue();
    }

    public static boolean shouldHideStats() {
        return isActive() && instance.hideStats.getValue();
    }

    public static boolean shouldHideXp() {
        return isActive() && instance.hideXp.getValue();
    }

    public static boolean shouldHideScoreboard() {
        return isActive() && instance.hideScoreboard.getValue();
    }

    public static boolean shouldHideChat() {
        return isActive() && instance.hideChat.getValue();
    }

    public static boolean shouldHideEffects() {
        return isActive() && instance.hideEffects.getValue();
    }

    public static boolean shouldHideNotifications() {
        return isActive() && instance.hideNotifications.getValue();
    }

}
