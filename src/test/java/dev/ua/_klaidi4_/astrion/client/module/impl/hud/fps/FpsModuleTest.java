package dev.ua._klaidi4_.astrion.client.module.impl.hud.fps;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.mixin.MinecraftClientAccessor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The frame count comes from the static accessor MinecraftClientAccessor.getCurrentFps(), which
 * only the mixin runtime fills; in the stand-in it throws. So this follows the HUD pass up to that
 * read: nothing while the module is off, and the accessor read first thing once it is on.
 */
class FpsModuleTest {

    @Test
    void theEnabledModuleReadsTheClientsFrameCountWhenTheHudIsDrawn() throws Exception {
        TestGame.start();
        FpsModule fps = (FpsModule) AstrionEngine.getInstance().getModuleManager().get("FPS").get();
        RecordingRenderer rec = new RecordingRenderer();
        // One event is reused for both calls, so the only change between them is the enabled
        // state.
        RenderHudEvent event = new RenderHudEvent(rec.renderer, 0f, 640, 360);

        // Called directly, with the module disabled: it must record nothing.
        fps.onRenderHud(event);
        assertTrue(rec.calls.isEmpty(), "off by default");

        fps.setEnabled(true);
        // Once enabled, the pass reaches the unfilled accessor and fails there.
        AssertionError unfilled = assertThrows(AssertionError.class, () -> fps.onRenderHud(event));
        StackTraceElement[] at = unfilled.getStackTrace();
        // The top frame is the accessor itself.
        assertEquals(MinecraftClientAccessor.class.getName() + ".getCurrentFps", at[0].getClassName() + "." + at[0].getMethodName());
        // The caller just below it is FpsUI, so FpsUI makes the read.
        assertEquals(FpsUI.class.getName(), at[1].getClassName());
    }
}
