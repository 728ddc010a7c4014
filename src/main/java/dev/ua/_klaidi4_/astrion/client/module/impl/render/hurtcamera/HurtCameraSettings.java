/*
 * Holds the single intensity setting (0.0 to 1.0 in 0.05 steps) and adds it to the owning module's
 * settings list on construction.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hurtcamera;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class HurtCameraSettings {
    final NumberSetting intensity = new NumberSetting("name.hurtcamera.intensity", "desc.hurtcamera.intensity", 0.0, 0.0, 1.0, 0.05);

    HurtCameraSettings(HurtCameraModule module) {
        module.getSettings().add(intensity);
    }
}
