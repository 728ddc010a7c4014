/*
 * Registers the motion blur render module and exposes its blur amount through a static getter
 * bound to the last constructed instance.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.motionblur;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class MotionBlurModule extends Module {
    public static MotionBlurModule instance;

    final MotionBlurSettings settings;

    public MotionBlurModule() {
        super("MotionBlur", "desc.motionblur", Categories.RENDER, "\uf753");
        setDefaultEnabled(false);
        setKeyCode(-1);
        // Built here after the default state and key code are set, whereas a field initializer
        // would run before this constructor body.
        this.settings = new MotionBlurSettings(this);
        instance = this;
    }

    /**
     * Returns 0.0 when the module is disabled or absent; an enabled module with untouched settings
     * gives 0.5.
     */
    public static float getAmount() {
        return (instance != null && instance.isEnabled()) 
            ? (float) instance.settings.amount.getValue().doubleValue() 
            : 0.0f;
    }
}
