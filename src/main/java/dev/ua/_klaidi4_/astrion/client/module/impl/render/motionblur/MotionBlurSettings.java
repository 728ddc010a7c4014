/*
 * Declares the blur amount, starting at 0.5 within 0 to 1 in 0.1 steps, and adds it to the
 * module's settings.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.motionblur;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class MotionBlurSettings {
    final NumberSetting amount = new NumberSetting("name.motionblur.amount", "desc.motionblur.amount", 0.5, 0.0, 1.0, 0.1);

    MotionBlurSettings(MotionBlurModule module) {
        module.getSettings().add(amount);
    }
}
