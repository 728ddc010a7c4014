/*
 * Callback that lets a settings view ask its host to open a color picker.
 */
package dev.ua._klaidi4_.astrion.engine.gui;

import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;

public interface ISettingsHost {
    void openColorPicker(ColorSetting colorSetting);
}
