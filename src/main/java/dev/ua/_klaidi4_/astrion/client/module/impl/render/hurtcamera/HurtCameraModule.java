/*
 * Registers a render module that is off by default and has no key bound, and publishes its
 * intensity setting through a static getter that reads the most recently constructed instance.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hurtcamera;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class HurtCameraModule extends Module {
    public static HurtCameraModule instance;

    final HurtCameraSettings settings = new HurtCameraSettings(this);

    public HurtCameraModule() {
        super("HurtCamera", "desc.hurtcamera", Categories.RENDER, "\uf03d");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    /**
     * Returns the setting while the module is enabled, which starts at 0.0, and returns 1.0 when
     * it is disabled or not yet constructed.
     */
    public static float getIntensity() {
        return (instance != null && instance.isEnabled()) 
            ? (float) instance.settings.intensity.getValue().doubleValue() 
            : 1.0f;
    }
}
