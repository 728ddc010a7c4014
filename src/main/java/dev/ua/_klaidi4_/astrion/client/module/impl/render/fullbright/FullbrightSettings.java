/*
 * Registers fullbright's single gamma setting; getGammaMultiplier divides its value by ten.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.fullbright;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class FullbrightSettings {
    final NumberSetting gammaMultiplier = new NumberSetting(
            "name.fullbright.gamma",
            "desc.fullbright.gamma",
            50.0, 10.0, 100.0, 1.0
    );

    FullbrightSettings(FullbrightModule module) {
        module.getSettings().add(gammaMultiplier);
    }
}
