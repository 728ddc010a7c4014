/*
 * Tests the Scoreboard module, which draws the sidebar objective in its own box in place of the
 * game's. objective() builds a scoreboard with one "Lobby" objective and the given scores,
 * drawSidebar() renders it into a TextLog only while the module is active, and the tests read the
 * logged lines and the sizes the UI saves. The client, world and module are shared, and each test
 * starts from reset settings and the default enabled state.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.scoreboard;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.RecordingRenderer.TextLog;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives the board as InGameHudScoreboardMixin does in place of the vanilla sidebar: if
 * isActive(), instance.renderRealScoreboard(context, objective).
 */
class ScoreboardModuleTest {
    /**
     * Shared by both tests and set once in start().
     */
    static class_310 client;
    static ScoreboardModule module;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        GameHost.joinWorld(client);
        module = (ScoreboardModule) AstrionEngine.getInstance().getModuleManager().get("Scoreboard").get();
    }

    @BeforeEach
    void defaults() {
        // Resetting settings and the enabled state keeps one test's hideNumbers or separateLines
        // value from reaching the next.
        module.resetSettings();
        module.setEnabled(module.isDefaultEnabled());
    }

    /**
     * Takes alternating name and score arguments; an odd count or wrong types fail with an index
     * or cast exception. Scores go into the map in the given order, so any sorting seen in the
     * output comes from the module.
     */
    static class_266 objective(Object... namesAndScores) {
        class_269 scoreboard = new class_269();
        class_266 objective = new class_266(scoreboard, class_2561.method_43470("Lobby"));
        List<class_267> scores = new ArrayList<>();
        for (int i = 0; i < namesAndScores.length; i += 2) scores.add(new class_267((String) namesAndScores[i], (Integer) namesAndScores[i + 1]));
        scoreboard.scores.put(objective, scores);
        return objective;
    }

    static TextLog drawSidebar(class_266 objective) {
        TextLog context = new TextLog();
        if (ScoreboardModule.isActive()) ScoreboardModule.instance.renderRealScoreboard(context, objective);
        return context;
    }

    @Test
    void drawsTheSidebarInItsOwnBoxAndTakesItsBounds() {
        // The test expects "#hidden" to be left out of the drawn lines.
        class_266 objective = objective("alice", 3, "bob", 10, "#hidden", 7);
        class_268 red = new class_268(objective.method_1117(), "red");
        red.prefix = class_2561.method_43470("[R] ");
        objective.method_1117().playerTeams.put("alice", red);
        assertTrue(drawSidebar(objective).texts.isEmpty(), "off by default, the game draws its own");

        module.setEnabled(true);
        TextLog board = drawSidebar(objective);
        assertEquals(List.of("Lobby", "bob", "\u00a7c10", "[R] alice", "\u00a7c3"), board.cutAt('|'));
        // "[R] alice: 3" is the widest line: 12 characters of 6 units, plus 4 of padding each side.
        assertEquals(12 * 6 + 8, module.getLogic().getUI().lastMcWidth);

        RecordingRenderer hud = RecordingRenderer.hud(0f, 854, 480);
        // The HUD pass only takes the board's bounds, scaled from game units to engine pixels.
        assertTrue(hud.calls.isEmpty());
        // Game units become engine pixels through the scale setting times the 854 frame width over
        // the window's scaled width; the 80-unit box width times this is lastW.
        float toPixels = module.scale.getValue().floatValue() * 854f / client.method_22683().method_4486();
        assertEquals(80 * toPixels, module.lastW, 0.01f);
    }

    @Test
    void keepsTheTopFifteenScoresInOrderAndCanMoveLinesOutOfTheBox() {
        module.setEnabled(true);
        // 18 entries: p0 to p15 with scores 0 to 15, and two ties at 20, so three more than the
        // fifteen that fit.
        Object[] entries = new Object[2 * 18];
        for (int i = 0; i < 16; i++) {
            entries[2 * i] = "p" + i;
            entries[2 * i + 1] = i;
        }
        entries[32] = "tie_a";
        entries[33] = 20;
        entries[34] = "tie_b";
        entries[35] = 20;
        // With numbers hidden each line is only a name, which keeps the expected list to names.
        module.settings.hideNumbers.setValue(true);
        List<String> lines = drawSidebar(objective(entries)).cutAt('|');
        // Highest first, equal scores by name, the lowest three cut off.
        List<String> expected = new ArrayList<>(List.of("Lobby", "tie_a", "tie_b"));
        // Expected order: tie_a and tie_b at 20, then p15 down to p3; p2, p1 and p0 fall below
        // fifteenth place.
        for (int i = 15; i >= 3; i--) expected.add("p" + i);
        assertEquals(expected, lines);

        // Two separated lines: the title and the first line sit above the box, the rest inside.
        module.settings.separateLines.setValue(2.0);
        TextLog board = drawSidebar(objective("alice", 3, "bob", 10));
        assertEquals(List.of("Lobby", "bob", "alice"), board.cutAt('|'));
        // Text is 9 units tall plus the spacing; for a spacing of 2 this gives a line height of
        // 11, a box top of 24, the first boxed text at 28 and a saved height of 24 + 11 + 8 = 43.
        int lineHeight = 9 + module.settings.lineSpacing.getValue().intValue();
        int boxTop = 9 + 4 + lineHeight;
        assertTrue(board.texts.get(1).endsWith("," + (9 + 4)), board.texts.toString());
        assertTrue(board.texts.get(2).endsWith("," + (boxTop + 4)), board.texts.toString());
        assertEquals(boxTop + lineHeight + 8, module.getLogic().getUI().lastMcHeight);
    }
}
