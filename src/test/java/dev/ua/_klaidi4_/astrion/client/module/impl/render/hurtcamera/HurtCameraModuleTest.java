/*
 * Checks the camera shake intensity the module reports: 1.0 while off, so the game's own shake
 * runs, and the setting while on.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hurtcamera;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HurtCameraModuleTest {

    @Test
    void intensityIsTheSettingWhileEnabledAndVanillaOtherwise() throws Exception {
        TestGame.start();
        HurtCameraModule hurtCamera = (HurtCameraModule) AstrionEngine.getInstance().getModuleManager().get("HurtCamera").get();
        assertEquals(1.0f, HurtCameraModule.getIntensity(), "off: HurtCameraMixin lets the game's shake run");

        hurtCamera.setEnabled(true);
        // The setting defaults to 0; a set value of 0.35 comes back within float precision.
        assertEquals(0.0f, HurtCameraModule.getIntensity(), "default removes the shake");
        hurtCamera.settings.intensity.setValue(0.35);
        assertEquals(0.35f, HurtCameraModule.getIntensity(), 1e-6f);
    }
}
