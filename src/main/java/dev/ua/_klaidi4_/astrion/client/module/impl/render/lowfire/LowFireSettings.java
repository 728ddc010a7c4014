/*
 * Declares a height setting that starts at 50, ranges over 0 to 100 in steps of 1, and is
 * registered with the module.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.lowfire;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class LowFireSettings {
    final NumberSetting height = new NumberSetting("name.lowfire.height", "desc.lowfire.height", 50.0, 0.0, 100.0, 1.0);

    LowFireSettings(LowFireModule module) {
        module.getSettings().add(height);
    }
}
