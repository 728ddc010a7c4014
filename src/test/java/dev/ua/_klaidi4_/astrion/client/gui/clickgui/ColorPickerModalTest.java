/*
 * Opens BlockOutline's colour picker before each test and edits the colour setting through clicks
 * at positions inside the card. After each edit it asserts the ARGB value the setting holds. left
 * and top place the card on screen, so click adds them to card coordinates. field focuses a HEX or
 * numeric field and replaces its text.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.awt.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.*;

/**
 * S8: the colour picker of BlockOutline's outline colour (white), opened from its colour button.
 * The 380x480 card is centred on the screen; inside it the 200-unit SV box is at (20, 70), the hue
 * strip 12 units right of it, the fields column at x 259, the alpha track 300 wide at y 331.
 */
class ColorPickerModalTest {
    static ClickGuiDriver ui;
    static float left, top;
    static Setting<Integer> colour;

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void start() throws Exception {
        ui = new ClickGuiDriver(TestGame.start());
        float scale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        // The card origin is the screen size in GUI units minus the card size, halved.
        left = (1280 / scale - 380) / 2f;
        top = (720 / scale - 480) / 2f;
        colour = (Setting<Integer>) AstrionEngine.getInstance().getModuleManager().get("BlockOutline").orElseThrow()
                .getSettings().stream().filter(s -> s.getId().equals("name.blockoutline.color")).findFirst().orElseThrow();
    }

    @BeforeEach
    void openPicker() {
        // The setting is reset to its white default so each test starts from the same colour.
        colour.resetToDefault();
        ui.openSettings("BlockOutline");
        // Once the settings are open, these two clicks reach the colour button that opens the
        // picker.
        ui.click(345, 160, 0);
        ui.click(1042, 272, 0);
        assertTrue(ui.drew(Translator.get("ui.colorpicker.subtitle")));
    }

    void click(float x, float y) {
        ui.click(left + x, top + y, 0);
    }

    void field(float y, String text) {
        click(290, y);
        // Ctrl+A selects the field's old text so the typed text replaces it.
        ui.gui.onKeyPress(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        ui.type(text);
    }

    @Test
    void boxHueAlphaFieldsPresetsResetAndApplyEditTheColourLive() {
        // The box click is 150/200 across and 50/200 down, the hue click is 50/200 down the strip,
        // and the alpha click is halfway along the track. These give S 0.75, V 0.75, hue 0.25 and
        // alpha 127.
        click(170, 120);
        click(238, 120);
        click(170, 335);
        int expected = (Color.HSBtoRGB(0.25f, 0.75f, 0.75f) & 0xFFFFFF) | (127 << 24);
        assertEquals(expected, colour.getValue());

        field(100, "#FF8800");
        // Typing a HEX colour keeps the current alpha, 0x7F.
        assertEquals(0x7FFF8800, colour.getValue());
        // The other fields follow the typed HEX, so G is edited on top of it.
        field(168, "0");
        assertEquals(0x7FFF0000, colour.getValue());
        // The field at y 228 takes a percentage, so 100 gives alpha 0xFF.
        field(228, "100");
        assertEquals(0xFFFF0000, colour.getValue());

        int[] presets = AstrionEngine.getInstance().getTheme().colorPresets;
        click(34, 389);
        assertEquals(presets[0], colour.getValue());
        // The reset button restores the default white.
        click(65, 443);
        assertEquals(0xFFFFFFFF, colour.getValue());

        click(71, 389);
        // Apply keeps the chosen preset and closes the picker.
        click(240, 443);
        assertEquals(presets[1], colour.getValue());
        assertFalse(ui.drew(Translator.get("ui.colorpicker.subtitle")));
    }

    @Test
    void unreadableFieldsLeaveTheColourOutOfRangeOnesAreClampedAndEscapeClosesOnlyThePicker() {
        // "#12" cannot be read as a colour, so the setting stays white.
        field(100, "#12");
        assertEquals(0xFFFFFFFF, colour.getValue());
        field(138, "0");
        assertEquals(0xFF00FFFF, colour.getValue());
        // An R of 300 is clamped to 255.
        field(138, "300");
        assertEquals(0xFFFFFFFF, colour.getValue());

        ui.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertFalse(ui.drew(Translator.get("ui.colorpicker.subtitle")));
        assertTrue(ui.drew(Translator.get("ui.back")));
    }
}
