/*
 * Exposes whether fullbright is on, and a gamma multiplier derived from its one setting, through
 * static methods that read the last constructed instance.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.fullbright;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class FullbrightModule extends Module {

    final FullbrightSettings settings = new FullbrightSettings(this);
    private static FullbrightModule instance;

    public FullbrightModule() {
        super("Fullbright", "desc.fullbright", Categories.RENDER, "\uF186");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    public static FullbrightModule getInstance() {
        return instance;
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    /**
     * The raw setting is scaled by 0.1, so the starting value 50 gives 5.0 and the 10 to 100 range
     * maps to 1.0 to 10.0. Without an instance the result is 1.0.
     */
    public static float getGammaMultiplier() {
        return instance != null ? (float)(instance.settings.gammaMultiplier.getValue().doubleValue() * 0.1) : 1.0f;
    }
}
