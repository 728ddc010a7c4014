/*
 * Drives the SmartClicker settings panels built for the tool, eating and potion tabs as a user
 * would, through mouse clicks at fixed coordinates and typed keys and characters. Each panel is
 * built at width 600 and placed at (0, 0), so the click points in the tests are offsets from the
 * panel's top-left corner. The tests share one module instance, so the commands, food and potion
 * settings changed in one test remain for any test that runs after it. A final test checks that
 * the icon cache still loads a new icon while icons are requested every millisecond.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.utils.ItemIconCache;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.Component;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.*;

/** The panels the click GUI shows under SmartClicker's tool, eating and potion tabs. */
class SmartClickerPanelsTest {
    /**
     * Looked up once from the module manager; the cast fails the setup if "SmartClicker" is
     * registered with another class.
     */
    private static SmartClickerModule clicker;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        clicker = (SmartClickerModule) AstrionEngine.getInstance().getModuleManager().get("SmartClicker").get();
    }

    private static Component panel(String tab) {
        // Builds a fresh panel for the given tab at width 600, which the hard-coded coordinates
        // depend on.
        Component ui = clicker.getSettingsUI(600, tab);
        ui.setPosition(0, 0);
        return ui;
    }

    private static void click(Component ui, double x, double y) {
        // Button 0 is GLFW's left mouse button.
        ui.onMouseClick(x, y, 0);
    }

    private static void retype(Component ui, int erase, String text) {
        // The erase count must match the length of the text already in the field: 4 clears "/fix",
        // 2 clears the two-digit tick value.
        for (int i = 0; i < erase; i++) ui.onKeyPress(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) ui.onCharTyped(c);
    }

    @Test
    void theCommandsEditorAddsEditsAndDeletesCommands() throws Exception {
        Component ui = panel("group.smartclicker.tool");
        click(ui, 200, 36);                 // command field, "/fix" in it
        retype(ui, 4, "/sell");
        click(ui, 460, 36);                 // ticks field (Interval mode)
        retype(ui, 2, "40");
        click(ui, 550, 36);                 // add
        // Two commands means the list held exactly one, "/fix", before the add.
        assertEquals(2, clicker.getAutoCommands().size());
        AutoCommand sell = clicker.getAutoCommands().get(1);
        assertEquals("/sell", sell.getCommand());
        assertEquals("Interval", sell.getMode());
        assertEquals(40, sell.getIntervalTicks());

        click(ui, 547, 186);                // edit icon of the second row, under the Interval banner
        click(ui, 40, 36);                  // mode: Durability
        click(ui, 390, 36);                 // hand: OffHand
        click(ui, 465, 36);                 // threshold field
        retype(ui, 1, "9");
        click(ui, 550, 36);                 // save
        // assertSame shows that saving an edit updates the existing command object in place rather
        // than replacing it.
        assertSame(sell, clicker.getAutoCommands().get(1));
        assertEquals("Durability", sell.getMode());
        assertEquals("OffHand", sell.getCheckHand());
        assertEquals(9, sell.getDurabilityThreshold());

        // The second row now sits at y 140 rather than 186, because the Interval banner above it
        // is gone after the switch to Durability.
        click(ui, 580, 140);                // delete icon of the second row, no banner now
        assertEquals(1, clicker.getAutoCommands().size());
        // Reloading the active profile from disk shows that the deletion was also saved.
        ConfigManager.load(ConfigManager.activeProfileId);
        assertEquals(1, clicker.getAutoCommands().size(), "smartclicker_cmds.json");
        assertEquals("/fix", clicker.getAutoCommands().get(0).getCommand());
    }

    @Test
    void theFoodAndPotionGridsToggleTheHiddenSettings() {
        // The grid works from what it drew last: the icon under the pointer is the one clicked.
        Component eat = panel("group.smartclicker.eat");
        // Rendering with the pointer at (22, 37) records which icon is under it, and the click
        // below uses that same point.
        eat.render(new RecordingRenderer().renderer, 22, 37, 0f);
        assertTrue(clicker.settings.allowedFoods.get(class_1802.field_8233).getValue(), "chorus fruit, on by default");
        // The click toggles the first food entry's setting from its default of true to false.
        click(eat, 22, 37);
        assertFalse(clicker.settings.allowedFoods.get(class_1802.field_8233).getValue());

        Component potions = panel("group.smartclicker.potion");
        RecordingRenderer drawn = new RecordingRenderer();
        potions.render(drawn.renderer, 54, 37, 0f);
        class_1842 second = null;
        int shown = 0;
        for (class_1842 p : class_7923.field_41179) {
            if (!clicker.settings.allowedPotions.containsKey(p)) continue;
            // The post-increment compares before counting, so second is the registry entry at
            // index 1 among those in allowedPotions, which should be the icon drawn at x 54.
            if (shown++ == 1) second = p;
        }
        assertEquals(3, shown, "the beneficial potions");
        // That potion starts off, so the click below must turn it on.
        assertFalse(clicker.settings.allowedPotions.get(second).getValue());
        click(potions, 54, 37);
        assertTrue(clicker.settings.allowedPotions.get(second).getValue());
        // Tabs without generated rows, such as general, get no custom panel and return null.
        assertNull(clicker.getSettingsUI(600, "group.smartclicker.general"), "the generated rows only");
    }

    @Test
    void iconsStillLoadWhenTheGridIsDrawnEveryMillisecond() throws Exception {
        // Two loads use up the share; a third icon asked for every millisecond loads once 5 ms
        // pass without a load.
        RecordingRenderer drawn = new RecordingRenderer();
        ItemIconCache.getIconHandle(drawn.renderer, new class_1792());
        ItemIconCache.getIconHandle(drawn.renderer, new class_1792());
        // Registering under astrion:test_icon gives the icon a known id to look for in the
        // recorded draw calls.
        class_1792 icon = class_7923.field_41178.register(new class_2960("astrion", "test_icon"), new class_1792());
        // A 500 ms deadline; -1 means the icon is not loaded yet, and the 1 ms sleep stands in for
        // a frame drawn every millisecond.
        long end = System.nanoTime() + 500_000_000L;
        while (ItemIconCache.getIconHandle(drawn.renderer, icon) == -1 && System.nanoTime() < end) Thread.sleep(1);
        // On failure the message lists every recorded call, to show which loads did happen.
        assertTrue(drawn.drew("loadImageFromMemory[item_astrion:test_icon"), drawn.calls.toString());
    }
}
