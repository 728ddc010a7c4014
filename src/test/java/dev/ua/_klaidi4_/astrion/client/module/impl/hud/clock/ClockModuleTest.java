/*
 * Checks that the enabled clock draws the local time, first as 24-hour hours and minutes, then in
 * 12-hour form with seconds and a trailing marker once those settings change.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.clock;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ClockModuleTest {

    @Test
    void drawsTheLocalTimeInTheChosenFormat() throws Exception {
        TestGame.start();
        ClockModule clock = (ClockModule) AstrionEngine.getInstance().getModuleManager().get("Clock").get();
        clock.setEnabled(true);

        RecordingRenderer rec = RecordingRenderer.hud();
        // Matches hours 00 to 23 and minutes 00 to 59 as the first text argument.
        assertTrue(rec.calls.stream().anyMatch(c -> c.matches("drawTextAligned\\[([01]\\d|2[0-3]):[0-5]\\d,.*")),
                rec.calls.toString());

        clock.settings.format24.setValue(false);
        clock.settings.showSeconds.setValue(true);
        rec = RecordingRenderer.hud();
        // Matches hours 00 to 12, minutes and seconds 00 to 59, then a space and a non-space
        // suffix.
        assertTrue(rec.calls.stream().anyMatch(c -> c.matches("drawTextAligned\\[(0\\d|1[0-2]):[0-5]\\d:[0-5]\\d \\S+,.*")),
                rec.calls.toString());
    }
}
