/*
 * Exercises the buffs HUD module in three parts. First, the backdrop box whose height follows the
 * number of player effects. Second, the name and time lines the list pass emits under each
 * time-format and colour setting. Third, the click GUI tab that stores one colour per effect. The
 * client and module are shared by every test, so each test starts from reset settings and an empty
 * effect map. Effects are given by writing straight into the player's map.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.RecordingRenderer.TextLog;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A 950x1300 window at GUI scale 1, so the engine's HUD units and the game's GUI units are the same.
 */
class BuffsModuleTest {
    /**
     * Shared by all tests; set once in start, which must run before any helper here is used.
     */
    static class_310 client;
    static BuffsModule module;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        client.method_22683().framebufferWidth = 950;
        client.method_22683().framebufferHeight = 1300;
        client.method_22683().scaleFactor = 1.0;
        GameHost.joinWorld(client);
        module = (BuffsModule) AstrionEngine.getInstance().getModuleManager().get("Buffs").get();
    }

    @BeforeEach
    void defaults() {
        // Without this, a time format, colour mode or individual colour chosen by one test would
        // leak into the next through the shared module.
        module.resetSettings();
        client.field_1724.effects.clear();
    }

    static void give(class_1291 effect, int ticks, int amplifier) {
        // The map is keyed by effect, so giving the same effect again replaces its row instead of
        // adding one. Amplifier 1 shows as level 2 in the name.
        client.field_1724.effects.put(effect, new class_1293(effect, ticks, amplifier));
    }

    static String name(class_1291 effect) {
        // Expected strings are built from the translated name, so they match whatever Translator
        // resolves.
        return Translator.get(effect.method_5567());
    }

    /** One HUD frame as CoreHudMixin draws it: the backdrop pass, then the list pass. */
    static RecordingRenderer frame() {
        RecordingRenderer rec = RecordingRenderer.hud(0f, 950, 1300);
        // Posted on the bus with the same 950x1300 size as the recorder's frame, so the list pass
        // sees the same window.
        AstrionEngine.getInstance().getEventBus().post(new RenderHudItemsEvent(0f, 950, 1300));
        return rec;
    }

    @Test
    void theBackdropFitsThePlayersEffects() {
        module.setEnabled(true);
        assertTrue(BuffsModule.isActive(), "the game's own effect list is hidden (InGameHudEffectsMixin)");
        // With no effects the module draws nothing at all, not even an empty box.
        assertTrue(frame().calls.isEmpty(), "no effects, no box");

        // Rows of 20 (icon, or name over time) 6 apart, 6 padding, at scale 0.8.
        give(class_1294.field_5904, 1200, 1);
        // A throwaway frame is drawn first and the assertion reads the next one, so the module has
        // already seen the new effect list once.
        frame();
        // One row: (6 + 20 + 6) * 0.8 = 25.6.
        assertTrue(frame().drew(", 25.6, "), "one row");
        give(class_1294.field_5910, 400, 0);
        frame();
        // Two rows: (6 + 20 + 6 + 20 + 6) * 0.8 = 58 * 0.8 = 46.4.
        assertTrue(frame().drew(", 46.4, "), "two rows");

        client.field_1724.effects.clear();
        frame();
        assertTrue(frame().calls.isEmpty());
    }

    @Test
    void namesTimesAndColoursOfTheList() {
        give(class_1294.field_5904, 1200, 1);
        // -1 ticks is the infinite case, shown as **:** while showInfinite is on.
        give(class_1294.field_5910, -1, 0);
        TextLog log = new TextLog();
        module.renderRealBuffs(log);
        int grey = 0xFFAAAAAA;
        // 1200 ticks is 60 s and prints as 1:00. Names use the per-effect default colours, and
        // both times are grey.
        assertEquals(List.of(name(class_1294.field_5904) + " 2|" + (0xFF7CAFC6), "1:00|" + grey,
                name(class_1294.field_5910) + "|" + (0xFF932423), "**:**|" + grey), log.cutAt('@'));

        module.settings.timeFormat.setValue("Decimal");
        module.settings.showInfinite.setValue(false);
        module.settings.nameColorMode.setValue("Global");
        module.settings.globalNameColor.setValue(0xFF00FF00);
        log = new TextLog();
        module.renderRealBuffs(log);
        // In Decimal format, 1200 ticks prints as 60.0s. With showInfinite off, both lines of the
        // infinite effect disappear, and Global mode paints the name with the global colour.
        assertEquals(List.of(name(class_1294.field_5904) + " 2|" + 0xFF00FF00, "60.0s.|" + grey), log.cutAt('@'));

        module.settings.nameColorMode.setValue("Individual");
        module.settings.individualColors.get(class_1294.field_5904).setValue(0xFF123456);
        log = new TextLog();
        module.renderRealBuffs(log);
        // In Individual mode, the name takes the effect's own colour setting instead.
        assertEquals(name(class_1294.field_5904) + " 2|" + 0xFF123456, log.cutAt('@').get(0));

        // Only an infinite effect, hidden: nothing to show.
        client.field_1724.effects.remove(class_1294.field_5904);
        log = new TextLog();
        module.renderRealBuffs(log);
        assertTrue(log.texts.isEmpty());
    }

    @Test
    void theColoursTabSetsAColourPerEffect() {
        // Pressing right shift and ticking once opens the click GUI; its engine screen is
        // unwrapped from the client's current screen.
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.tick(client);
        AstrionClickGui gui = (AstrionClickGui) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        gui.openModuleSettings(module);
        // Finds the colours tab by its translated label together with the 40.0, 14.0 pair, then
        // takes the point RecordingRenderer.at reads from that call.
        float[] tab = RecordingRenderer.at(frame(gui, 0, 0).calls.stream().filter(c -> c.startsWith("drawTextAligned[" + Translator.get("group.buffs.colors") + ", ")
                && c.contains(", 40.0, 14.0, ")).findFirst().orElseThrow(), 1);
        gui.onMouseClick(tab[0] + 1, tab[1] + 20, 0);
        assertFalse(frame(gui, 0, 0).drew(Translator.get("ui.buffs.select_color")), "only in the Individual mode");

        module.settings.nameColorMode.setValue("Individual");
        RecordingRenderer grid = frame(gui, 0, 0);
        // Once the mode is Individual, the grid appears and starts on speed's colour.
        assertTrue(grid.drew("drawTextAligned[speed, "), "the first effect's colour: " + grid.calls);
        // Effect cells are 32x32 rounded rects with radius 6; skip(1) takes the second cell.
        float[] second = RecordingRenderer.at(grid.calls.stream().filter(c -> c.startsWith("drawRoundedRect[") && c.contains(", 32.0, 32.0, 6.0,")).skip(1).findFirst().orElseThrow(), 0);
        // Hovering the cell centre in a frame first lets onUpdate see the cursor before the click
        // arrives.
        frame(gui, (int) second[0] + 16, (int) second[1] + 16);
        gui.onMouseClick(second[0] + 16, second[1] + 16, 0);

        // The picker now edits strength: its bottom-left corner is black.
        RecordingRenderer editor = frame(gui, 0, 0);
        assertTrue(editor.drew("drawTextAligned[strength, "), editor.calls.toString());
        float[] box = RecordingRenderer.at(editor.calls.stream().filter(c -> c.startsWith("drawLinearGradient[") && c.contains(", 80.0, ")).findFirst().orElseThrow(), 0);
        // The picker square is 80 across; clicking 1 in and 79 down hits its bottom-left corner,
        // so every channel ends below 8.
        gui.onMouseClick(box[0] + 1, box[1] + 79, 0);
        int strength = module.settings.individualColors.get(class_1294.field_5910).getValue();
        assertTrue(Color.red(strength) < 8 && Color.green(strength) < 8 && Color.blue(strength) < 8, Integer.toHexString(strength));
        // Speed keeps its default colour, so the click changed only the selected effect.
        assertEquals(0xFF7CAFC6, module.settings.individualColors.get(class_1294.field_5904).getValue());
    }

    /** A frame of the open screen as EngineScreenWrapper runs it: update, then render. */
    static RecordingRenderer frame(AstrionClickGui gui, int mx, int my) {
        // Each frame runs onUpdate before render, in the same order EngineScreenWrapper uses.
        RecordingRenderer rec = new RecordingRenderer();
        gui.onUpdate(1f, mx, my);
        gui.render(rec.renderer, mx, my, 1f);
        return rec;
    }
}
