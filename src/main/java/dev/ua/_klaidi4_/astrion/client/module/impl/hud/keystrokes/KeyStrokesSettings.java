/*
 * Declares the nine keystrokes HUD options in a visibility group, a colours group and the shared
 * appearance group. It appends all of them to the module's settings list in a fixed order. The
 * fields are package-private finals, and the module passes this object to its UI and wires the
 * rainbow listener through it.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.keystrokes;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class KeyStrokesSettings {
    final BooleanSetting showLMB, showRMB, showSpace, showCps;
    final NumberSetting gap, rainbowSpeed, bgAlpha;
    final BooleanSetting rainbow;
    final ColorSetting pressedColor;

    KeyStrokesSettings(KeyStrokesModule module) {
        // Four visibility toggles, each on by default.
        showLMB    = (BooleanSetting) new BooleanSetting("name.keystrokes.lmb",   "desc.keystrokes.lmb",   true).setGroup("group.keystrokes.visibility");
        showRMB    = (BooleanSetting) new BooleanSetting("name.keystrokes.rmb",   "desc.keystrokes.rmb",   true).setGroup("group.keystrokes.visibility");
        showSpace  = (BooleanSetting) new BooleanSetting("name.keystrokes.space", "desc.keystrokes.space", true).setGroup("group.keystrokes.visibility");
        showCps    = (BooleanSetting) new BooleanSetting("name.keystrokes.cps",   "desc.keystrokes.cps",   true).setGroup("group.keystrokes.visibility");

        // The gap ranges 0 to 10 in half-unit steps, default 2, and sits in the shared appearance
        // group rather than a keystrokes-specific one.
        gap        = (NumberSetting) new NumberSetting("name.keystrokes.gap",          "desc.keystrokes.gap",          2.0,  0.0, 10.0, 0.5).setGroup("group.astrion.appearance");
        rainbow     = (BooleanSetting) new BooleanSetting("name.keystrokes.rainbow",       "desc.keystrokes.rainbow",       false).setGroup("group.keystrokes.colors");
        // The speed ranges 0.1 to 10 in steps of 0.1, default 2. KeyStrokesModule shows it only
        // while rainbow is on.
        rainbowSpeed = (NumberSetting) new NumberSetting("name.keystrokes.rainbow_speed",  "desc.keystrokes.rainbow_speed", 2.0, 0.1, 10.0, 0.1).setGroup("group.keystrokes.colors");
        // Defaults to 0xFFFFFFFF, with all four bytes set, including alpha.
        pressedColor = (ColorSetting) new ColorSetting("name.keystrokes.pressed_color",  "desc.keystrokes.pressed_color", 0xFFFFFFFF).setGroup("group.keystrokes.colors");
        // Background alpha ranges 0 to 255 in steps of 5, default 120, in the appearance group.
        bgAlpha    = (NumberSetting) new NumberSetting("name.keystrokes.bg_alpha",     "desc.keystrokes.bg_alpha",     120.0, 0.0, 255.0, 5.0).setGroup("group.astrion.appearance");

        // The list order differs from the declaration order: rainbow follows gap, and bgAlpha
        // comes last after pressedColor.
        module.getSettings().add(showLMB); module.getSettings().add(showRMB); module.getSettings().add(showSpace);
        module.getSettings().add(showCps); module.getSettings().add(gap); module.getSettings().add(rainbow);
        module.getSettings().add(rainbowSpeed); module.getSettings().add(pressedColor); module.getSettings().add(bgAlpha);
    }
}
