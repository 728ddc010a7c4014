/*
 * Registers the low fire render module and hands its height setting to callers through a static
 * getter, but only while the module is enabled.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.lowfire;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class LowFireModule extends Module {
    public static LowFireModule instance;

    final LowFireSettings settings = new LowFireSettings(this);

    public LowFireModule() {
        super("LowFire", "desc.lowfire", Categories.RENDER, "\uf06d");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    /**
     * Falls back to 100 when disabled or absent, the top of the setting's range, whereas an
     * enabled module with untouched settings returns 50.
     */
    public static float getFireHeight() {
        return (instance != null && instance.isEnabled()) 
            ? (float) instance.settings.height.getValue().doubleValue() 
            : 100f;
    }
}
