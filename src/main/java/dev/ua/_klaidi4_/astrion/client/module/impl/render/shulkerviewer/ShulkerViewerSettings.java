/*
 * Builds the shulker viewer's options: a Custom/Vanilla style mode plus an appearance group of
 * toggles, colours, alpha, rounding and border settings, all registered in declaration order.
 * Three listeners keep the group's visibility consistent. customAppearance gates the whole group,
 * useCustomColors swaps the two colour pickers for the alpha slider, and showBorder gates the
 * thickness and the border colour. Every dependent setting starts hidden, matching
 * customAppearance's initial false.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.shulkerviewer;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class ShulkerViewerSettings {

    /**
     * Defaults to Custom; ShulkerViewerUI takes the texture path for any value other than the
     * exact string Custom.
     */
    final ModeSetting style = new ModeSetting("name.shulkerviewer.style", "desc.shulkerviewer.style", "Custom", "Custom", "Vanilla");
    
    final BooleanSetting customAppearance = (BooleanSetting) new BooleanSetting("name.shulkerviewer.custom_appearance", "desc.shulkerviewer.custom_appearance", false).setGroup("group.shulkerviewer.appearance");
    final BooleanSetting useCustomColors = (BooleanSetting) new BooleanSetting("name.shulkerviewer.use_custom_colors", "desc.shulkerviewer.use_custom_colors", false).setGroup("group.shulkerviewer.appearance");
    final ColorSetting customBgColor = (ColorSetting) new ColorSetting("name.shulkerviewer.bg_color", "desc.shulkerviewer.bg_color", 0xCC1A1A2E).setGroup("group.shulkerviewer.appearance");
    final ColorSetting customBorderColor = (ColorSetting) new ColorSetting("name.shulkerviewer.border_color", "desc.shulkerviewer.border_color", 0xFF5555AA).setGroup("group.shulkerviewer.appearance");
    /**
     * Only read when customAppearance is on and useCustomColors is off, where it becomes the alpha
     * applied to the theme's panel colour.
     */
    final NumberSetting bgAlpha = (NumberSetting) new NumberSetting("name.shulkerviewer.bg_alpha", "desc.shulkerviewer.bg_alpha", 210.0, 50.0, 255.0, 5.0).setGroup("group.shulkerviewer.appearance");
    final NumberSetting rounding = (NumberSetting) new NumberSetting("name.hud.rounding", "desc.hud.rounding", 6.0, 0.0, 50.0, 0.5).setGroup("group.shulkerviewer.appearance");
    final BooleanSetting showBorder = (BooleanSetting) new BooleanSetting("name.hud.show_border", "desc.hud.show_border", true).setGroup("group.shulkerviewer.appearance");
    final NumberSetting borderThickness = (NumberSetting) new NumberSetting("name.hud.border_thickness", "desc.hud.border_thickness", 1.5, 0.0, 10.0, 0.1).setGroup("group.shulkerviewer.appearance");

    ShulkerViewerSettings(ShulkerViewerModule module) {
        module.getSettings().add(style);
        
        module.getSettings().add(customAppearance);
        module.getSettings().add(useCustomColors);
        module.getSettings().add(customBgColor);
        module.getSettings().add(customBorderColor);
        module.getSettings().add(bgAlpha);
        module.getSettings().add(rounding);
        module.getSettings().add(showBorder);
        module.getSettings().add(borderThickness);

        // Recomputes the whole group from the current values of the other toggles, so switching on
        // restores each dependent setting to the state its own toggle implies. For example,
        // switching on with useCustomColors off shows bgAlpha and hides both colour pickers.
        customAppearance.onValueChange(val -> {
            useCustomColors.setVisible(val);
            customBgColor.setVisible(val && useCustomColors.getValue());
            customBorderColor.setVisible(val && useCustomColors.getValue() && showBorder.getValue());
            bgAlpha.setVisible(val && !useCustomColors.getValue());
            rounding.setVisible(val);
            showBorder.setVisible(val);
            borderThickness.setVisible(val && showBorder.getValue());
        });

        // Custom colours and bgAlpha are mutually exclusive, so exactly one background choice is
        // visible; the border colour additionally needs showBorder.
        useCustomColors.onValueChange(val -> {
            customBgColor.setVisible(val);
            customBorderColor.setVisible(val && showBorder.getValue());
            bgAlpha.setVisible(!val);
        });

        showBorder.onValueChange(val -> {
            borderThickness.setVisible(val);
            customBorderColor.setVisible(useCustomColors.getValue() && val);
        });

        // Hidden here to match what the customAppearance listener would produce for false, its
        // initial value.
        useCustomColors.setVisible(false);
        customBgColor.setVisible(false);
        customBorderColor.setVisible(false);
        bgAlpha.setVisible(false);
        rounding.setVisible(false);
        showBorder.setVisible(false);
        borderThickness.setVisible(false);
    }
}
