/*
 * Checks the buff warning module in two parts. On the HUD, it warns only about selected effects
 * below the time threshold and collapses to zero width when nothing is due. In the click GUI, its
 * effects tab toggles which effects are selected. The client and module are shared between the two
 * tests and are never reset between them.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffwarning;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class BuffWarningModuleTest {
    static class_310 client;
    static BuffWarningModule module;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        GameHost.joinWorld(client);
        module = (BuffWarningModule) AstrionEngine.getInstance().getModuleManager().get("BuffWarning").get();
    }

    static void give(class_1291 effect, int ticks) {
        // Amplifier is always 0 here; only the remaining ticks matter for the warning.
        client.field_1724.effects.put(effect, new class_1293(effect, ticks, 0));
    }

    @Test
    void warnsAboutChosenEffectsThatAreRunningOut() {
        module.setEnabled(true);
        // Settings are per effect; an effect counts only while its flag is true.
        module.settings.selectedEffects.get(class_1294.field_5904).setValue(true);
        module.settings.selectedEffects.get(class_1294.field_5918).setValue(true);
        give(class_1294.field_5904, 60);    // chosen, 3 s left
        give(class_1294.field_5918, 4000);  // chosen, far from the 10 s threshold
        give(class_1294.field_5910, 40);    // not chosen
        String sec = Translator.get("ui.time.sec");

        RecordingRenderer rec = RecordingRenderer.hud();
        assertTrue(rec.drew("drawTextAligned[3" + sec + ","), rec.calls.toString());
        // The unchosen effect has 40 ticks, or 2 s, left, so no 2-second text shows it was skipped
        // despite being due.
        assertFalse(rec.drew("drawTextAligned[2" + sec + ","), rec.calls.toString());
        // 4000 ticks is 200 s, above the threshold, so the chosen effect is not warned about.
        assertFalse(rec.drew("drawTextAligned[200" + sec + ","), rec.calls.toString());
        // The panel size from the text pass is kept in lastW and lastH.
        assertTrue(module.lastW > 0 && module.lastH > 0);
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)), "the icon pass");

        // Nothing due: the panel takes no space.
        client.field_1724.effects.clear();
        RecordingRenderer.hud();
        // With no effects due, the recorded width drops back to 0.
        assertEquals(0f, module.lastW);
    }

    @Test
    void theEffectsTabOfTheClickGuiPicksTheEffectsToWarnAbout() {
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.tick(client);
        AstrionClickGui gui = (AstrionClickGui) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        gui.openModuleSettings(module);

        RecordingRenderer frame = render(gui, 0, 0);
        float[] tab = frame.tabAt(Translator.get("group.buffwarn.effects"));
        gui.onMouseClick(tab[0] + 1, tab[1] + 20, 0);

        // The grid lists the registered effects in order; the first is speed.
        RecordingRenderer grid = render(gui, 0, 0);
        // The first 32x32 rounded rect with radius 6 is the first grid cell.
        float[] icon = grid.calls.stream().filter(c -> c.startsWith("drawRoundedRect[") && c.contains(", 32.0, 32.0, 6.0,"))
                .findFirst().map(c -> RecordingRenderer.at(c, 0)).orElseThrow(() -> new AssertionError(grid.calls.toString()));
        // Read rather than assumed, because the other test may already have selected speed on the
        // shared module.
        boolean before = module.settings.selectedEffects.get(class_1294.field_5904).getValue();
        // The cell centre is hovered in a frame before the click, as a real cursor would be.
        render(gui, (int) icon[0] + 16, (int) icon[1] + 16);
        gui.onMouseClick(icon[0] + 16, icon[1] + 16, 0);
        assertEquals(!before, module.settings.selectedEffects.get(class_1294.field_5904).getValue());
        // Only the clicked effect changes; strength is still unselected.
        assertFalse(module.settings.selectedEffects.get(class_1294.field_5910).getValue());
    }

    static RecordingRenderer render(AstrionClickGui gui, int mx, int my) {
        // Unlike the buffs test helper, this runs render only, with no onUpdate.
        RecordingRenderer rec = new RecordingRenderer();
        gui.render(rec.renderer, mx, my, 1f);
        return rec;
    }
}
