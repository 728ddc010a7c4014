/*
 * Checks the blur amount: 0 while the module is off, its default 0.5 once enabled, and 0.8 once
 * set; the checks allow 1e-6 because the double setting comes back as a float.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.motionblur;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MotionBlurModuleTest {

    @Test
    void blurAmountIsTheSettingWhileEnabledAndZeroOtherwise() throws Exception {
        TestGame.start();
        MotionBlurModule blur = (MotionBlurModule) AstrionEngine.getInstance().getModuleManager().get("MotionBlur").get();
        assertEquals(0f, MotionBlurModule.getAmount());

        blur.setEnabled(true);
        assertEquals(0.5f, MotionBlurModule.getAmount(), 1e-6f);
        blur.settings.amount.setValue(0.8);
        assertEquals(0.8f, MotionBlurModule.getAmount(), 1e-6f);
    }
}
