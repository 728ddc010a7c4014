/*
 * Builds the text lines and score strings that ScoreboardUI.renderBoard draws, either from a live
 * objective or from a fixed preview set. For a live objective, entries are filtered, sorted, cut
 * to the top fifteen and reversed so the largest value comes first. Each name is wrapped with its
 * team's method_1144 and method_1136 text when method_1164 finds a team. The preview path reverses
 * a hard-coded list and its scores together, so both lists stay index-aligned. The single
 * ScoreboardUI built here is exposed through getUI, so the module can read the size it last
 * measured.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.scoreboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Collects scoreboard lines and scores for the ScoreboardModule and hands them to the UI for drawing.
 */
public class ScoreboardLogic {

    private final ScoreboardSettings settings;
    private final ScoreboardUI ui;

    public ScoreboardLogic(ScoreboardModule module, ScoreboardSettings settings) {
        this.settings = settings;
        // The UI gets the same settings object the module owns, so edits made in the module's
        // setting list reach the drawing code directly.
        this.ui = new ScoreboardUI(module, settings);
    }
    
    public ScoreboardUI getUI() {
        return ui;
    }

    /**
     * Turns every entry of the objective's scoreboard into two parallel lists and draws them under
     * the objective's method_1114 title.
     */
    public void renderRealScoreboard(class_332 context, class_266 objective) {
        class_310 mc = class_310.method_1551();
        class_269 scoreboard = objective.method_1117();
        
        Collection<class_267> collection = scoreboard.method_1184(objective);

        // Entries with a null name, or a name starting with "#", are dropped here, so the
        // comparator below can call compareToIgnoreCase without a null check.
        List<class_267> list = collection.stream()
                .filter(score -> score.method_1129() != null && !score.method_1129().startsWith("#"))
                .collect(Collectors.toList());

        // Ascending by score, ties by name in reverse order
        list.sort((s1, s2) -> {
            // Equal values fall back to a reversed, case-insensitive name comparison. For two
            // entries scoring 5 named "alpha" and "beta", the ascending list holds beta then
            // alpha, and after the later reverse alpha is drawn above beta.
            if (s1.method_1126() != s2.method_1126()) {
                return Integer.compare(s1.method_1126(), s2.method_1126());
            }
            return s2.method_1129().compareToIgnoreCase(s1.method_1129());
        });

        // Keep at most the 15 highest entries
        if (list.size() > 15) {
            // Because the list is ascending, its tail holds the largest values: with 20 entries,
            // subList(5, 20) keeps the top 15. The copy gives the later reverse its own list
            // instead of a view.
            list = new java.util.ArrayList<>(list.subList(list.size() - 15, list.size()));
        }

        // After reversing, index 0 holds the largest value, and renderBoard draws index 0 topmost.
        Collections.reverse(list);
        String localPlayerName = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";

        List<class_2561> lines = new java.util.ArrayList<>();
        List<String> scores = new java.util.ArrayList<>();

        // Lines and scores are filled in the same step, so index i of one always matches index i
        // of the other. renderBoard depends on that pairing.
        for (class_267 score : list) {
            String scoreName = score.method_1129();
            class_268 team = scoreboard.method_1164(scoreName);
            class_2561 lineText;
            if (team != null) {
                // Starting from an empty literal and appending keeps the team's text parts and the
                // name as separate siblings, so each keeps its own styling.
                lineText = class_2561.method_43470("").method_10852(team.method_1144()).method_10852(class_2561.method_43470(scoreName)).method_10852(team.method_1136());
            } else {
                lineText = class_2561.method_43470(scoreName);
            }
            lines.add(lineText);
            scores.add(String.valueOf(score.method_1126()));
        }

        ui.renderBoard(context, objective.method_1114(), lines, scores);
    }

    /**
     * Draws a fixed sample board with a fixed title, independent of any scoreboard data.
     */
    public void renderDummyScoreboard(class_332 context) {
        class_310 mc = class_310.method_1551();
        String localPlayerName = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "AstrionUser";
        
        // Sample lines shown as a preview board
        java.util.List<class_2561> dummyLines = java.util.Arrays.asList(
            class_2561.method_43470("§7Player: §b" + localPlayerName),
            class_2561.method_43470("§7Rank: §aVIP+"),
            class_2561.method_43470("§7Clan: §8None"),
            class_2561.method_43470(" "), // Soft Gap
            class_2561.method_43470("§7Ping: §b24 §7ms"),
            class_2561.method_43470("§7Kills: §c127"),
            class_2561.method_43470("§7Deaths: §c34"),
            class_2561.method_43470("  "), // Soft Gap
            class_2561.method_43470("§7Cubes: §c19"),
            class_2561.method_43470("§7Sapphires: §6977"),
            class_2561.method_43470("§7Coins: §e$12,500")
        );
        
        // The scores count down from 11 to 1 and pair with the eleven lines by index, blank gap
        // lines included.
        List<String> dummyScores = java.util.Arrays.asList("11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1");
        
        // The copies are reversed in place. Afterwards the "Coins" line with score "1" sits at
        // index 0 and is drawn topmost, while "Player" with "11" ends up last.
        List<class_2561> reversedLines = new java.util.ArrayList<>(dummyLines);
        List<String> reversedScores = new java.util.ArrayList<>(dummyScores);
        Collections.reverse(reversedLines);
        Collections.reverse(reversedScores);

        class_2561 titleText = class_2561.method_43470("§6Astrion §fNetwork");
        ui.renderBoard(context, titleText, reversedLines, reversedScores);
    }
}
