/*
 * Checks the Hotkeys HUD list, the modules that have a key bound and their state. It covers the
 * name and key pairs and their colours, the order under each sort mode and direction, and the
 * click GUI toggle that hides one entry. Coordinates is bound to K and enabled, and Zoom is
 * disabled, once for all tests. The Hotkeys settings are reset and the module is re-enabled before
 * each test, so a hidden entry or changed order does not carry over.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hotkeys;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class HotkeysModuleTest {
    static class_310 client;
    static HotkeysModule hotkeys;
    static Module coordinates;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        GameHost.joinWorld(client);
        hotkeys = (HotkeysModule) AstrionEngine.getInstance().getModuleManager().get("Hotkeys").get();
        coordinates = AstrionEngine.getInstance().getModuleManager().get("Coordinates").get();
        // Gives Coordinates a known key and the only enabled state among the listed entries, which
        // the State sort relies on.
        coordinates.setKeyCode(GLFW.GLFW_KEY_K);
        coordinates.setEnabled(true);
        AstrionEngine.getInstance().getModuleManager().get("Zoom").get().setEnabled(false);
    }

    @BeforeEach
    void defaults() {
        // This also resets visibilitySettings, so Coordinates is listed again after the hiding
        // test.
        hotkeys.resetSettings();
        hotkeys.setEnabled(true);
    }

    /** The entries of the list, top to bottom: name, then key. */
    static List<String[]> rows() {
        // Names are LEFT-aligned and keys RIGHT-aligned in one frame, paired by index, so both
        // lists must have the same length and order.
        List<String> calls = RecordingRenderer.hud().calls;
        List<String> names = texts(calls, "LEFT"), keys = texts(calls, "RIGHT");
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) rows.add(new String[] {names.get(i), keys.get(i)});
        return rows;
    }

    static List<String> listed() {
        return rows().stream().map(row -> row[0]).collect(Collectors.toList());
    }

    static List<String> texts(List<String> calls, String align) {
        // Keeps only texts with the 8.45 argument and the given alignment with MIDDLE; the text
        // runs up to the first comma and space, so a name containing one would be cut.
        return calls.stream().filter(c -> c.startsWith("drawTextAligned[") && c.contains(", 8.45, ")
                        && c.endsWith(", " + align + ", MIDDLE]"))
                .map(c -> c.substring("drawTextAligned[".length(), c.indexOf(", "))).collect(Collectors.toList());
    }

    @Test
    void listsBoundModulesWithTheirKeyAndState() {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        RecordingRenderer rec = RecordingRenderer.hud();
        // The enabled entry is drawn in the theme's title colour.
        assertTrue(rec.calls.stream().anyMatch(c -> c.startsWith("drawTextAligned[Coordinates, ") && c.contains(", " + theme.textTitle + ", ")),
                rec.calls.toString());
        // Keys are drawn in brackets, as [K].
        assertTrue(rec.drew("drawTextAligned[[K], "), rec.calls.toString());
        // Zoom is bound by default; off, it is listed muted.
        assertTrue(rec.calls.stream().anyMatch(c -> c.startsWith("drawTextAligned[Zoom, ") && c.contains(", " + theme.textMuted + ", ")),
                rec.calls.toString());
        // Hotkeys does not appear in its own list.
        assertFalse(listed().contains("Hotkeys"));
    }

    @Test
    void ordersTheListBySortModeAndDirection() {
        Comparator<String> byName = String::compareToIgnoreCase;
        List<String> descending = listed();
        // At least three entries are needed for the order check to mean anything.
        assertTrue(descending.size() >= 3, descending.toString());
        // The default is name order, case-insensitive and descending.
        assertEquals(sorted(descending, byName.reversed()), descending);

        hotkeys.settings.direction.setValue("Ascending");
        assertEquals(sorted(descending, byName), listed());

        hotkeys.settings.sortMode.setValue("State");
        assertEquals("Coordinates", listed().get(0), "the only enabled entry comes first");

        hotkeys.settings.sortMode.setValue("Custom");
        // Zoom gets priority 90, which puts it above the other entries.
        hotkeys.settings.prioritySettings.get("Zoom").setValue(90.0);
        assertEquals("Zoom", listed().get(0), "the highest priority comes first");

        // Length counts the name and the key; descending puts the longest first.
        hotkeys.settings.sortMode.setValue("Length");
        hotkeys.settings.direction.setValue("Descending");
        // Length adds name and key; Coordinates with [K] counts 11 + 3 = 14.
        List<Integer> lengths = rows().stream().map(row -> row[0].length() + row[1].length()).collect(Collectors.toList());
        // Descending means the lengths never increase down the list.
        assertEquals(sorted(lengths, Comparator.reverseOrder()), lengths);
    }

    @Test
    void theModulesTabOfTheClickGuiHidesAnEntryFromTheList() {
        assertTrue(listed().contains("Coordinates"));
        // Pressing right shift and ticking once opens the click GUI.
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.tick(client);
        AstrionClickGui gui = (AstrionClickGui) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        gui.openModuleSettings(hotkeys);

        float[] tab = render(gui).tabAt(Translator.get("group.hotkeys.modules"));
        gui.onMouseClick(tab[0] + 1, tab[1] + 20, 0);

        RecordingRenderer table = render(gui);
        // Finds the Coordinates row by its label and the 40.0, 14.0 pair; the y of the point at
        // index 1 is the row's top.
        float rowY = table.calls.stream().filter(c -> c.startsWith("drawTextAligned[Coordinates, ") && c.contains(", 40.0, 14.0, "))
                .findFirst().map(c -> RecordingRenderer.at(c, 1)[1]).orElseThrow(() -> new AssertionError(table.calls.toString()));
        // The row's toggle is a 40x24 rounded rect drawn 8 below that y.
        float[] toggle = table.calls.stream().filter(c -> c.startsWith("drawRoundedRect[") && c.contains(", " + (rowY + 8) + ", 40.0, 24.0, "))
                .findFirst().map(c -> RecordingRenderer.at(c, 0)).orElseThrow(() -> new AssertionError(table.calls.toString()));
        // Clicks the centre of the 40x24 toggle.
        gui.onMouseClick(toggle[0] + 20, toggle[1] + 12, 0);

        assertFalse(hotkeys.settings.visibilitySettings.get("Coordinates").getValue());
        assertFalse(listed().contains("Coordinates"));
        // Only Coordinates is hidden; Zoom is still listed.
        assertTrue(listed().contains("Zoom"));
    }

    static <T> List<T> sorted(List<T> list, Comparator<? super T> order) {
        // Sorts a copy, so the list being checked keeps its drawn order.
        List<T> copy = new ArrayList<>(list);
        copy.sort(order);
        return copy;
    }

    static RecordingRenderer render(AstrionClickGui gui) {
        RecordingRenderer rec = new RecordingRenderer();
        // Render only, with the mouse at 0, 0.
        gui.render(rec.renderer, 0, 0, 1f);
        return rec;
    }
}
