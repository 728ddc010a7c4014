package dev.ua._klaidi4_.astrion.client.module.impl.hud.clock;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ClockModuleTest {

    static RecordingRenderer drawHud() {
        RecordingRenderer rec = new RecordingRenderer();
        AstrionEngine.getInstance().getEventBus().post(new RenderHudEvent(rec.renderer, 0f, 640, 360));
        return rec;
    }

    @Test
    void drawsTheLocalTimeInTheChosenFormat() throws Exception {
        TestGame.start();
        ClockModule clock = (ClockModule) AstrionEngine.getInstance().getModuleManager().get("Clock").get();
        clock.setEnabled(true);

        RecordingRenderer rec = drawHud();
        assertTrue(rec.calls.stream().anyMatch(c -> c.matches("drawTextAligned\\[([01]\\d|2[0-3]):[0-5]\\d,.*")),
                rec.calls.toString());

        clock.settings.format24.setValue(false);
        clock.settings.showSeconds.setValue(true);
        rec = drawHud();
        assertTrue(rec.calls.stream().anyMatch(c -> c.matches("drawTextAligned\\[(0\\d|1[0-2]):[0-5]\\d:[0-5]\\d \\S+,.*")),
                rec.calls.toString());
    }
}
