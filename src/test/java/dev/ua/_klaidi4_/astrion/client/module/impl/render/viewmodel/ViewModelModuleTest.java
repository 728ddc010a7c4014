package dev.ua._klaidi4_.astrion.client.module.impl.render.viewmodel;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViewModelModuleTest {

    @Test
    void theHandHookReadsEachTranslationScaleAndRotationSetting() throws Exception {
        TestGame.start();
        ViewModelModule viewModel = (ViewModelModule) AstrionEngine.getInstance().getModuleManager().get("ViewModel").get();
        // ViewModelMixin moves the hand only for this registered, enabled instance.
        assertSame(viewModel, ViewModelModule.instance);
        viewModel.setEnabled(true);
        assertEquals(1.0f, ViewModelModule.getScale(), 1e-6f);

        viewModel.settings.translateX.setValue(0.5);
        viewModel.settings.translateY.setValue(-0.25);
        viewModel.settings.translateZ.setValue(1.0);
        viewModel.settings.scale.setValue(2.0);
        viewModel.settings.rotateX.setValue(10.0);
        viewModel.settings.rotateY.setValue(-20.0);
        viewModel.settings.rotateZ.setValue(30.0);
        assertArrayEquals(new float[] {0.5f, -0.25f, 1.0f, 2.0f, 10f, -20f, 30f}, new float[] {
                ViewModelModule.getTranslateX(), ViewModelModule.getTranslateY(), ViewModelModule.getTranslateZ(),
                ViewModelModule.getScale(),
                ViewModelModule.getRotateX(), ViewModelModule.getRotateY(), ViewModelModule.getRotateZ()}, 1e-6f);
    }
}
