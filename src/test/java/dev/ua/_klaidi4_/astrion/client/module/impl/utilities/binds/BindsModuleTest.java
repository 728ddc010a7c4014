/*
 * Tests BindsModule's key macros: one-shot and cyclic sending in Toggle and Hold modes, no sending
 * while a screen is open, and the settings-panel editor with saving to the profile. The client and
 * module are static and started once with a joined world. Before each test the held keys, macros,
 * sent commands and chat are cleared, the mode goes back to Toggle and the module is enabled
 * again. Text starting with a slash arrives in sentCommands without the slash; other text goes to
 * sentChat.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.binds;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.Component;

import java.util.List;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class BindsModuleTest {
    private static class_310 client;
    private static BindsModule binds;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        // Macros read key state from TestGame.HELD.
        TestGame.useHeldKeys(client);
        // Joining a world gives the client the networkHandler whose sentCommands and sentChat
        // lists the tests check.
        GameHost.joinWorld(client);
        binds = (BindsModule) AstrionEngine.getInstance().getModuleManager().get("Binds").get();
    }

    @BeforeEach
    void clear() {
        TestGame.HELD.clear();
        binds.getMacros().clear();
        binds.cycleMode.setValue("Toggle");
        binds.setEnabled(true);
        client.networkHandler.sentCommands.clear();
        client.networkHandler.sentChat.clear();
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) GameHost.tick(client);
    }

    @Test
    void aMacroSendsOncePerPressAndACyclicOneRepeatsUntilPressedAgain() {
        binds.addMacro(new Macro(GLFW.GLFW_KEY_G, "/home", false, 0));
        binds.addMacro(new Macro(GLFW.GLFW_KEY_H, "hello", true, 2));

        TestGame.HELD.add(GLFW.GLFW_KEY_G);
        // Three held ticks still send only once; sending again takes a release and a new press.
        ticks(3);
        assertEquals(List.of("home"), client.networkHandler.sentCommands);
        TestGame.HELD.clear();
        ticks(1);
        TestGame.HELD.add(GLFW.GLFW_KEY_G);
        ticks(1);
        assertEquals(List.of("home", "home"), client.networkHandler.sentCommands);

        TestGame.HELD.clear();
        TestGame.HELD.add(GLFW.GLFW_KEY_H);
        // With an interval of 2, three sends in these five ticks means H sends on the first, third
        // and fifth.
        ticks(1);
        TestGame.HELD.clear();
        ticks(4);
        assertEquals(List.of("hello", "hello", "hello"), client.networkHandler.sentChat, "every 2 ticks");
        // In Toggle mode a second press ends the cycle, so no chat arrives in the following ticks.
        TestGame.HELD.add(GLFW.GLFW_KEY_H);
        ticks(1);
        TestGame.HELD.clear();
        ticks(4);
        assertEquals(3, client.networkHandler.sentChat.size(), "toggled off");
    }

    @Test
    void inHoldModeAMacroRepeatsOnlyWhileHeldAndNothingFiresUnderAScreen() {
        binds.cycleMode.setValue("Hold");
        binds.addMacro(new Macro(GLFW.GLFW_KEY_J, "/spam", true, 3));
        binds.addMacro(new Macro(GLFW.GLFW_KEY_G, "/home", false, 0));

        TestGame.HELD.add(GLFW.GLFW_KEY_J);
        // Held for 4 ticks with an interval of 3, J sends on the first and the fourth.
        ticks(4);
        assertEquals(List.of("spam", "spam"), client.networkHandler.sentCommands);
        TestGame.HELD.clear();
        ticks(5);
        // After a release, a new hold sends at once instead of waiting out the interval.
        TestGame.HELD.add(GLFW.GLFW_KEY_J);
        ticks(1);
        assertEquals(3, client.networkHandler.sentCommands.size(), "a new hold starts at once");

        // J is still held as well, and its next repeat falls due within these 4 ticks, so the
        // unchanged count shows both cyclic and one-shot macros wait while a screen is open.
        TestGame.HELD.add(GLFW.GLFW_KEY_G);
        client.field_1755 = new class_437() {};
        ticks(4);
        client.field_1755 = null;
        assertEquals(3, client.networkHandler.sentCommands.size());
    }

    /**
     * Clicks with button 0; the panels are placed at (0, 0), so panel and click coordinates
     * coincide.
     */
    private static void click(Component ui, double x, double y) {
        ui.onMouseClick(x, y, 0);
    }

    private static void type(Component ui, String text) {
        for (char c : text.toCharArray()) ui.onCharTyped(c);
    }

    @Test
    void theEditorAddsEditsAndDeletesMacrosAndTheyAreSavedInTheProfile() throws Exception {
        // The click GUI's settings panel asks for the module's own panel and places it.
        Component ui = binds.getSettingsUI(600);
        ui.setPosition(0, 0);
        // Clicking the key field and then pressing G makes G the macro's key.
        click(ui, 40, 36);
        ui.onKeyPress(GLFW.GLFW_KEY_G, 0, 0);
        click(ui, 200, 36);
        type(ui, "/home");
        // Not cyclic: the command field is 290 wide from x 105, the check box and add button follow.
        click(ui, 550, 36);
        assertEquals(1, binds.getMacros().size());
        assertEquals(GLFW.GLFW_KEY_G, binds.getMacros().get(0).getKeyCode());

        // Reloading the active profile and still finding /home shows that adding the macro also
        // saved it.
        ConfigManager.load(ConfigManager.activeProfileId);
        assertEquals("/home", binds.getMacros().get(0).getCommand(), "read back from macros.json");

        // A fresh panel is built so that its rows list the reloaded macro.
        ui = binds.getSettingsUI(600);
        ui.setPosition(0, 0);
        click(ui, 547, 90);    // edit icon of the first row
        click(ui, 420, 36);    // cyclic check box
        click(ui, 460, 36);    // ticks field, shown now
        ui.onKeyPress(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        type(ui, "5");
        click(ui, 550, 36);    // save
        Macro edited = binds.getMacros().get(0);
        // After the save there is still one macro with the same command, so the edit updated the
        // row rather than adding a second.
        assertEquals(1, binds.getMacros().size());
        assertTrue(edited.isCyclic());
        assertEquals(5, edited.getIntervalTicks());
        assertEquals("/home", edited.getCommand());

        // The panel refreshed after the save, so the same ui still has the first row's delete icon
        // at this spot.
        click(ui, 580, 90);    // delete icon
        assertTrue(binds.getMacros().isEmpty());
    }
}
