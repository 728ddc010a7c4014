/*
 * Opens the click GUI with a right-shift press and a tick, renders its wrapped screen into a
 * RecordingRenderer, and checks that the first draw is a rectangle from (0, 0) in black whose
 * alpha is the backgroundDimming value of 100.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.settings.theme;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class CustomThemeDimmingTest {

    @Test
    void theClickGuiDimsTheGameByTheBackgroundDimming() throws Exception {
        class_310 client = TestGame.start();
        CustomThemeModule module = (CustomThemeModule) AstrionEngine.getInstance().getModuleManager().get("CustomTheme").orElseThrow();
        module.settings.backgroundDimming.setValue(100.0);

        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.tick(client);
        RecordingRenderer recorder = new RecordingRenderer();
        ((EngineScreenWrapper) client.field_1755).getWrappedScreen().render(recorder.renderer, 0, 0, 1f);

        // Index 0 makes the dimming the first thing drawn on the screen; its width and height are
        // not checked.
        String backdrop = recorder.calls.get(0);
        assertTrue(backdrop.startsWith("drawRect[0.0, 0.0, "), backdrop);
        assertTrue(backdrop.endsWith(", " + Color.rgba(0, 0, 0, 100) + "]"), backdrop);
    }
}
