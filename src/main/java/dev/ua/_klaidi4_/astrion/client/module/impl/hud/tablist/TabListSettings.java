/*
 * Declares every tab list setting, each tagged with a display group, and adds them to the module's
 * settings list in declaration order. Three listeners on the appearance switches show or hide the
 * dependent appearance settings, all of which start hidden.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class TabListSettings {

    /**
     * The cast is needed because setGroup's declared return type is wider than ModeSetting, and
     * the same holds for every field here. The default is "Custom" and the options are "Custom"
     * and "Classic".
     */
    final ModeSetting mode = (ModeSetting) new ModeSetting("name.tab.mode", "desc.tab.mode", "Custom", "Custom", "Classic").setGroup("group.tablist.appearance");

    final NumberSetting bgAlpha = (NumberSetting) new NumberSetting("name.tab.bg_alpha", "desc.tab.bg_alpha", 120.0, 0.0, 255.0, 1.0).setGroup("group.tablist.appearance");
    /**
     * Default 6 within 0 to 50 in steps of 0.5; TabListModule's getRounding fallback of 6 matches
     * it.
     */
    final NumberSetting rounding = (NumberSetting) new NumberSetting("name.hud.rounding", "desc.hud.rounding", 6.0, 0.0, 50.0, 0.5).setGroup("group.tablist.appearance");

    /**
     * Master switch: bgAlpha, rounding, showBorder, borderThickness, useCustomColors and the two
     * custom colors are shown only while it is true.
     */
    final BooleanSetting customAppearance = (BooleanSetting) new BooleanSetting("name.tab.custom_appearance", "desc.hud.custom_appearance", false).setGroup("group.tablist.appearance");
    final BooleanSetting showBorder = (BooleanSetting) new BooleanSetting("name.tab.show_border", "desc.hud.show_border", true).setGroup("group.tablist.appearance");
    /**
     * Default 1.5 within 0 to 10 in steps of 0.1; shown only while custom appearance and border
     * are both on.
     */
    final NumberSetting borderThickness = (NumberSetting) new NumberSetting("name.tab.border_thickness", "desc.hud.border_thickness", 1.5, 0.0, 10.0, 0.1).setGroup("group.tablist.appearance");

    final BooleanSetting useCustomColors = (BooleanSetting) new BooleanSetting("name.tab.use_custom_colors", "desc.hud.use_custom_colors", false).setGroup("group.tablist.appearance");
    final ColorSetting customBgColor = (ColorSetting) new ColorSetting("name.tab.custom_bg_color", "desc.hud.custom_bg_color", 0x80000000).setGroup("group.tablist.appearance");
    final ColorSetting customBorderColor = (ColorSetting) new ColorSetting("name.tab.custom_border_color", "desc.hud.custom_border_color", 0xFFFFFFFF).setGroup("group.tablist.appearance");

    /**
     * Default "Numbers", with options "Vanilla" and "Numbers".
     */
    final ModeSetting pingMode = (ModeSetting) new ModeSetting("name.tab.ping_mode", "desc.tab.ping_mode", "Numbers", "Vanilla", "Numbers").setGroup("group.tablist.content");

    /**
     * Sits in the appearance group but has no visibility listener, so customAppearance does not
     * hide it.
     */
    final NumberSetting separateLines = (NumberSetting) new NumberSetting("name.tab.separate_lines", "desc.tab.separate_lines", 2.0, 0.0, 10.0, 1.0).setGroup("group.tablist.appearance");
    final NumberSetting separateFooterLines = (NumberSetting) new NumberSetting("name.tab.separate_footer", "desc.tab.separate_footer", 0.0, 0.0, 10.0, 1.0).setGroup("group.tablist.appearance");
    final BooleanSetting showHeads = (BooleanSetting) new BooleanSetting("name.tab.show_heads", "desc.tab.show_heads", true).setGroup("group.tablist.content");

    final BooleanSetting hideHeader = (BooleanSetting) new BooleanSetting("name.tab.hide_header", "desc.tab.hide_header", false).setGroup("group.tablist.content");
    final BooleanSetting hideFooter = (BooleanSetting) new BooleanSetting("name.tab.hide_footer", "desc.tab.hide_footer", false).setGroup("group.tablist.content");
    final BooleanSetting hideHud = (BooleanSetting) new BooleanSetting("name.tab.hide_hud", "desc.tab.hide_hud", true).setGroup("group.tablist.content");

    /**
     * Default "Default"; TabListModule shows customNameColor only for "Custom" and rainbowSpeed
     * only for "Rainbow".
     */
    final ModeSetting nameColorMode = (ModeSetting) new ModeSetting("name.tab.name_color_mode", "desc.tab.name_color_mode", "Default", "Default", "Custom", "Rainbow").setGroup("group.tablist.colors");
    final ColorSetting customNameColor = (ColorSetting) new ColorSetting("name.tab.custom_name_color", "desc.tab.custom_name_color", 0xFFFFFFFF).setGroup("group.tablist.colors");
    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting("name.tab.rainbow_speed", "desc.tab.rainbow_speed", 1.0, 0.1, 5.0, 0.1).setGroup("group.tablist.colors");
    final BooleanSetting applyToSelf = (BooleanSetting) new BooleanSetting("name.tab.apply_self", "desc.tab.apply_self", true).setGroup("group.tablist.colors");
    final BooleanSetting applyToOthers = (BooleanSetting) new BooleanSetting("name.tab.apply_others", "desc.tab.apply_others", false).setGroup("group.tablist.colors");

    TabListSettings(TabListModule module) {
        module.getSettings().add(mode);
        module.getSettings().add(bgAlpha);
        module.getSettings().add(rounding);
        module.getSettings().add(customAppearance);
        module.getSettings().add(showBorder);
        module.getSettings().add(borderThickness);
        module.getSettings().add(useCustomColors);
        module.getSettings().add(customBgColor);
        module.getSettings().add(customBorderColor);

        // Each listener recomputes visibility from its own new value plus the current values of
        // the other two switches. A new dependent that reads a switch must therefore also be
        // handled in that switch's listener.
        customAppearance.onValueChange(val -> {
            // bgAlpha and customBgColor are never visible together: one needs useCustomColors off,
            // the other needs it on.
            bgAlpha.setVisible(val && !useCustomColors.getValue());
            rounding.setVisible(val);
            showBorder.setVisible(val);
            borderThickness.setVisible(val && showBorder.getValue());
            useCustomColors.setVisible(val);
            customBgColor.setVisible(val && useCustomColors.getValue());
            // customBorderColor is the only setting that needs all three switches on: custom
            // appearance, custom colors and border.
            customBorderColor.setVisible(val && useCustomColors.getValue() && showBorder.getValue());
        });

        useCustomColors.onValueChange(val -> {
            bgAlpha.setVisible(customAppearance.getValue() && !val);
            customBgColor.setVisible(customAppearance.getValue() && val);
            customBorderColor.setVisible(customAppearance.getValue() && val && showBorder.getValue());
        });

        showBorder.onValueChange(val -> {
            borderThickness.setVisible(customAppearance.getValue() && val);
            customBorderColor.setVisible(customAppearance.getValue() && useCustomColors.getValue() && val);
        });

        // All dependents start hidden, matching customAppearance's default of false; the listeners
        // above are what show them.
        bgAlpha.setVisible(false);
        rounding.setVisible(false);
        showBorder.setVisible(false);
        borderThickness.setVisible(false);
        useCustomColors.setVisible(false);
        customBgColor.setVisible(false);
        customBorderColor.setVisible(false);

        // The settings added from here on have no visibility rules in this class; only
        // customNameColor and rainbowSpeed are hidden, by the module's constructor.
        module.getSettings().add(pingMode);
        module.getSettings().add(separateLines);
        module.getSettings().add(separateFooterLines);
        module.getSettings().add(showHeads);
        module.getSettings().add(hideHeader);
        module.getSettings().add(hideFooter);
        module.getSettings().add(hideHud);
        module.getSettings().add(nameColorMode);
        module.getSettings().add(customNameColor);
        module.getSettings().add(rainbowSpeed);
        module.getSettings().add(applyToSelf);
        module.getSettings().add(applyToOthers);
    }
}
