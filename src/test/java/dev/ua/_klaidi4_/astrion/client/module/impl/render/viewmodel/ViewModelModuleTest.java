/*
 * Checks that the static ViewModelModule.instance is the same object the module manager registered
 * under "ViewModel", right after the game starts.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.viewmodel;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViewModelModuleTest {

    @Test
    void theHandHookReadsTheRegisteredInstance() throws Exception {
        TestGame.start();
        ViewModelModule viewModel = (ViewModelModule) AstrionEngine.getInstance().getModuleManager().get("ViewModel").get();
        // ViewModelMixin moves the hand only for this registered, enabled instance.
        assertSame(viewModel, ViewModelModule.instance);
    }
}
