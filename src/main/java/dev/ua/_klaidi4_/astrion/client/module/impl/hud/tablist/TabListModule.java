/*
 * Publishes the tab list settings through static getters, so other code can read them without
 * holding the module. Each getter reads the live setting when an instance exists and otherwise
 * returns a fixed fallback. The constructor also shows the custom name color and rainbow speed
 * settings only under their matching name color mode.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class TabListModule extends Module {

    public static TabListModule instance;

    final TabListSettings settings = new TabListSettings(this);

    public TabListModule() {
        super("TabList", "desc.tablist", Categories.HUD, "\uf013");

        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;

        // The listener handles later changes; the lines after it apply the mode present at
        // construction, so visibility is correct before any change.
        settings.nameColorMode.onValueChange(val -> {
            settings.customNameColor.setVisible("Custom".equals(val));
            settings.rainbowSpeed.setVisible("Rainbow".equals(val));
        });

        String currentMode = settings.nameColorMode.getValue();
        settings.customNameColor.setVisible("Custom".equals(currentMode));
        settings.rainbowSpeed.setVisible("Rainbow".equals(currentMode));
    }

    /**
     * Only this check looks at the enabled state; every other getter returns setting values
     * whether or not the module is enabled.
     */
    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static String getRenderMode() {
        // Falls back to "Custom" when no instance exists, the same as the mode setting's default.
        return instance != null ? instance.settings.mode.getValue() : "Custom";
    }

    public static int getBgAlpha() {
        // intValue drops the fraction; with a step of 1 the stored value is already whole, so
        // 120.0 becomes 120.
        return instance != null ? instance.settings.bgAlpha.getValue().intValue() : 120;
    }

    public static float getRounding() {
        return instance != null ? instance.settings.rounding.getValue().floatValue() : 6.0f;
    }

    public static boolean isCustomAppearance() {
        // Boolean getters read as false when no instance exists.
        return instance != null && instance.settings.customAppearance.getValue();
    }

    public static boolean isShowBorder() {
        return instance != null && instance.settings.showBorder.getValue();
    }

    public static float getBorderThickness() {
        return instance != null ? instance.settings.borderThickness.getValue().floatValue() : 1.0f;
    }

    public static boolean useCustomColors() {
        return instance != null && instance.settings.useCustomColors.getValue();
    }

    public static int getCustomBgColor() {
        // The fallback 0x80000000 matches customBgColor's default.
        return instance != null ? instance.settings.customBgColor.getValue().intValue() : 0x80000000;
    }

    public static int getCustomBorderColor() {
        return instance != null ? instance.settings.customBorderColor.getValue().intValue() : 0xFFFFFFFF;
    }

    public static String getPingMode() {
        return instance != null ? instance.settings.pingMode.getValue() : "Vanilla";
    }

    public static int getSeparateLines() {
        return instance != null ? instance.settings.separateLines.getValue().intValue() : 0;
    }

    public static int getSeparateFooterLines() {
        return instance != null ? instance.settings.separateFooterLines.getValue().intValue() : 0;
    }

    public static boolean isShowHeads() {
        return instance != null && instance.settings.showHeads.getValue();
    }

    public static boolean isHideHeader() {
        return instance != null && instance.settings.hideHeader.getValue();
    }

    public static boolean isHideFooter() {
        return instance != null && instance.settings.hideFooter.getValue();
    }

    public static boolean isHideHud() {
        return instance != null && instance.settings.hideHud.getValue();
    }

    public static String getNameColorMode() {
        return instance != null ? instance.settings.nameColorMode.getValue() : "Default";
    }

    public static int getCustomNameColor() {
        return instance != null ? instance.settings.customNameColor.getValue().intValue() : 0xFFFFFFFF;
    }

    public static float getRainbowSpeed() {
        // The fallback 1.0 matches rainbowSpeed's default.
        return instance != null ? instance.settings.rainbowSpeed.getValue().floatValue() : 1.0f;
    }

    public static boolean isApplyToSelf() {
        return instance != null && instance.settings.applyToSelf.getValue();
    }

    public static boolean isApplyToOthers() {
        return instance != null && instance.settings.applyToOthers.getValue();
    }
}
