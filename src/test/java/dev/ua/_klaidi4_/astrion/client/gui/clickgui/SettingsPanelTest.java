/*
 * Drives a module's settings panel through a ClickGuiDriver, clicking at fixed panel coordinates,
 * then checks what was drawn and the values held by the engine's module manager. The driver and
 * the module registry are shared by every test in the class. Each test therefore puts back what it
 * changed before it ends, through resetSettings, resetToDefault, resetKeybind or
 * setEnabled(false), so a later test does not inherit its values. A module named Notes is
 * registered once, before any test runs, so that a text control exists to test.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui;

import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.ModuleManager;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.module.setting.StringSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.*;

/**
 * S5-S8 and K2: a module's settings panel, opened by a right click on its card. Its rows are 65
 * units tall from y 240 (the first tab starts with the module key row); controls sit at the right
 * edge, x 1082.8.
 */
class SettingsPanelTest {
    /**
     * Created once in start; each test opens the panel it needs through this driver.
     */
    static ClickGuiDriver ui;
    /**
     * Taken from the engine singleton, so it is the same registry the click GUI reads and writes.
     */
    static final ModuleManager modules = AstrionEngine.getInstance().getModuleManager();
    /**
     * Kept as a field so the text test can read the value directly; it starts as the empty string.
     */
    static final StringSetting note = new StringSetting("name.notes.text", "desc.notes.text", "");

    @BeforeAll
    static void start() throws Exception {
        // The game is started first, because the driver wraps the client that TestGame.start
        // returns.
        ui = new ClickGuiDriver(TestGame.start());
        // No module of the program has a text setting; this one shows the text control.
        modules.register(new Module("Notes", "desc.notes", Categories.UTILITIES, "\uf249") {
            { addSetting(note); }
        });
    }

    /**
     * The settings list mixes value types, so T is chosen at the call site, for example
     * Setting<Integer> for the zoom bind.
     */
    @SuppressWarnings("unchecked")
    static <T> Setting<T> setting(String module, String id) {
        // Looks the setting up by id on every call; an unknown module or id makes orElseThrow
        // throw NoSuchElementException.
        return (Setting<T>) modules.get(module).orElseThrow().getSettings().stream()
                .filter(s -> s.getId().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void tabsAndTheToggleSliderDropdownAndColourControlsChangeTheModule() {
        ui.openSettings("BlockOutline");
        assertTrue(ui.drew(setting("BlockOutline", "name.blockoutline.thickness").getName()));

        // y 337 is the middle of the second row (240 + 65 + 32.5 ≈ 337), the outline toggle; a
        // single click turns it off.
        ui.click(1042, 337, 0);
        assertEquals(false, setting("BlockOutline", "name.blockoutline.outline").getValue());

        // The slider follows the pointer while the button is held: 40 % along 0.5-8, to steps of 0.5.
        ui.gui.onMouseClick(886, 402, 0);
        // The frame drawn at 886 while the button is still down is where the slider moves: 0.5 +
        // 0.4 × 7.5 = 3.5, which is already a step of 0.5.
        ui.draw(886, 402);
        ui.gui.onMouseRelease(886, 402, 0);
        assertEquals(3.5, setting("BlockOutline", "name.blockoutline.thickness").getValue());
        // Clicking the value box on the slider row opens it for typing; Ctrl+A selects the old
        // text so "6" replaces it rather than appending, and Enter commits 6.0.
        ui.click(1037, 402, 0);
        ui.gui.onKeyPress(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        ui.type("6");
        ui.key(GLFW.GLFW_KEY_ENTER, 0);
        assertEquals(6.0, setting("BlockOutline", "name.blockoutline.thickness").getValue());

        // The first click opens the style dropdown on the fourth row (y 467); the second picks the
        // entry drawn at y 525 below it.
        ui.click(990, 467, 0);
        ui.click(990, 525, 0);
        assertEquals("Pulsating", setting("BlockOutline", "name.blockoutline.style").getValue());

        // y 160 lies above the rows, on the tab strip; after this click the colour row shows and
        // the thickness row is gone.
        ui.click(345, 160, 0);
        assertTrue(ui.drew(setting("BlockOutline", "name.blockoutline.color").getName()));
        assertFalse(ui.drew(setting("BlockOutline", "name.blockoutline.thickness").getName()));
        // The colour control on the first row of this tab opens the picker; the Escape below
        // closes only the picker, and the screen stays open.
        ui.click(1042, 272, 0);
        assertTrue(ui.drew(Translator.get("ui.colorpicker.subtitle")));
        ui.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertFalse(ui.drew(Translator.get("ui.colorpicker.subtitle")));
        assertNotNull(ui.client.field_1755);
        // Restores the toggle, slider and dropdown values changed above, for the tests that
        // follow.
        modules.get("BlockOutline").orElseThrow().resetSettings();
    }

    @Test
    void keyBindActionAndTextControls() {
        ui.openSettings("Zoom");
        Setting<Integer> zoomKey = setting("Zoom", "name.zoom.action_bind");
        // The Zoom action bind is on the third row; a left click makes it listen, and the next key
        // (Z) becomes its value.
        ui.click(1012, 402, 0);
        ui.key(GLFW.GLFW_KEY_Z, 0);
        assertEquals(GLFW.GLFW_KEY_Z, zoomKey.getValue());
        assertTrue(ui.drew("Z"));
        // A right click (button 1) on the same control clears the bind to -1.
        ui.click(1012, 402, 1);
        assertEquals(-1, zoomKey.getValue());
        zoomKey.resetToDefault();

        ui.openSettings("Notes");
        // Typing into the Notes field writes to the setting at once; no Enter is needed.
        ui.click(960, 337, 0);
        ui.type("hi");
        assertEquals("hi", note.getValue());

        ui.openSettings("Cooldowns");
        // Switches to the tab at x 421; the click on the fifth row (y 532) opens the cooldown
        // editor as the current screen.
        ui.click(421, 160, 0);
        ui.click(1012, 532, 0);
        assertInstanceOf(CustomCooldownEditorScreen.class, ui.client.field_1755);
    }

    @Test
    void theModuleKeyIsBoundInTheFirstTabClearedByBackspaceAndSaved() throws Exception {
        ui.openSettings("BlockOutline");
        // The first row holds the module's own key; clicking it shows "..." while it waits, and
        // Backspace clears the key to -1 instead of binding Backspace.
        ui.click(1012, 272, 0);
        assertTrue(ui.drew("..."));
        ui.key(GLFW.GLFW_KEY_BACKSPACE, 0);
        assertEquals(-1, modules.get("BlockOutline").orElseThrow().getKeyCode());
        ui.click(1012, 272, 0);
        ui.key(GLFW.GLFW_KEY_K, 0);
        assertEquals(GLFW.GLFW_KEY_K, modules.get("BlockOutline").orElseThrow().getKeyCode());
        assertTrue(ui.drew("K"));

        // One Escape goes through the driver and one straight to the GUI; after both, no screen is
        // open.
        ui.key(GLFW.GLFW_KEY_ESCAPE, 0);
        ui.gui.onKeyPress(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(ui.client.field_1755);
        // The global profile's modules.json must hold K as BlockOutline's "key".
        String saved = Files.readString(TestGame.gameDir.resolve("astrion/profiles/global/modules.json"));
        assertEquals(GLFW.GLFW_KEY_K, JsonParser.parseString(saved).getAsJsonObject().getAsJsonObject("BlockOutline").get("key").getAsInt());
        modules.get("BlockOutline").orElseThrow().resetKeybind();
    }

    @Test
    void resetPutsEverySettingBackButKeepsTheStateAndKey() {
        Module module = modules.get("BlockOutline").orElseThrow();
        // Changed directly, without the panel, so that the reset below has values to undo.
        setting("BlockOutline", "name.blockoutline.thickness").setValue(7.0);
        setting("BlockOutline", "name.blockoutline.style").setValue("Glow");
        setting("BlockOutline", "name.blockoutline.color").setValue(0xFF00FF00);
        module.setKeyCode(GLFW.GLFW_KEY_J);
        ui.openSettings("BlockOutline");
        // The header button at x 1042 turns the module on; the one at x 992 resets it.
        ui.click(1042, 77, 0);
        assertTrue(module.isEnabled());

        ui.click(992, 77, 0);
        // Defaults come back (2.5, Solid, opaque white), while the enabled state and key J are
        // left as they were.
        assertEquals(2.5, setting("BlockOutline", "name.blockoutline.thickness").getValue());
        assertEquals("Solid", setting("BlockOutline", "name.blockoutline.style").getValue());
        assertEquals(0xFFFFFFFF, setting("BlockOutline", "name.blockoutline.color").getValue());
        assertTrue(module.isEnabled());
        assertEquals(GLFW.GLFW_KEY_J, module.getKeyCode());
        module.setEnabled(false);
        module.resetKeybind();
    }

    @Test
    void aBoundKeyTogglesItsModuleWithANoteAndLeavesModulesThatCannotBeToggled() {
        Module outline = modules.get("BlockOutline").orElseThrow();
        Module waypoints = modules.get("Waypoints").orElseThrow();
        outline.setKeyCode(GLFW.GLFW_KEY_K);
        // Both modules share K, so a single press shows which of them reacts.
        waypoints.setKeyCode(GLFW.GLFW_KEY_K);

        modules.onKeyPressed(GLFW.GLFW_KEY_K);
        assertTrue(outline.isEnabled());
        assertFalse(waypoints.isEnabled());
        RecordingRenderer notes = new RecordingRenderer();
        // Renders the notification list at 800 x 600; the toast text is the module name followed
        // by the translated "enabled".
        AstrionEngine.getInstance().getNotificationManager().render(notes.renderer, 800, 600, 0);
        assertTrue(notes.drew("drawTextAligned[BlockOutline " + Translator.get("ui.enabled") + ","), notes.calls.toString());
        // L is bound to nothing, so the outline stays on; the second K press turns it off.
        modules.onKeyPressed(GLFW.GLFW_KEY_L);
        assertTrue(outline.isEnabled());

        modules.onKeyPressed(GLFW.GLFW_KEY_K);
        assertFalse(outline.isEnabled());
        outline.resetKeybind();
        waypoints.resetKeybind();
    }
}
