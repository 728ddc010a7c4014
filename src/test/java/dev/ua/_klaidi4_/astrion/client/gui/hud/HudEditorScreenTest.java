package dev.ua._klaidi4_.astrion.client.gui.hud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.nio.file.Files;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The HUD editor as the program opens it, from the "Edit HUD" button of a HUD module's settings
 * in the click GUI, in a 1280x720 window (1155x649 units). Only Ping (20x24 with the recorder's
 * zero-width text) and Clock are on. The game's HUD hook lays the boxes out by posting
 * RenderHudEvent; the tests post it themselves after each change.
 */
class HudEditorScreenTest {
    static class_310 client;
    static HudModule ping, clock;
    HudEditorScreen editor;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        // 1280x720 pixels, which is 1155x649 units in the header's figures.
        client.method_22683().framebufferWidth = 1280;
        client.method_22683().framebufferHeight = 720;
        GameHost.joinWorld(client);
        for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
            // All HUD modules are turned off, so only Ping and Clock are laid out.
            if (m instanceof HudModule) m.setEnabled(false);
        }
        ping = (HudModule) AstrionEngine.getInstance().getModuleManager().get("Ping").orElseThrow();
        clock = (HudModule) AstrionEngine.getInstance().getModuleManager().get("Clock").orElseThrow();
    }

    /** Right Shift, the HUD category, right click on its first card, then "Edit HUD". */
    @BeforeEach
    void openFromTheSettingsOfAHudModule() {
        ping.setEnabled(true);
        clock.setEnabled(true);
        // Positions are percentages of the free room: 50 % of (1155 - 20) = 567.5, 50 % of (649 -
        // 24) = 312.5.
        ping.posX.setValue(50.0);
        ping.posY.setValue(50.0);
        ping.scale.setValue(1.0);
        clock.posX.setValue(0.0);
        clock.posY.setValue(0.0);

        // Closes any screen, so Right Shift opens the click GUI afresh.
        client.method_1507(null);
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_RELEASE, 0);
        GameHost.tick(client);
        AstrionClickGui gui = (AstrionClickGui) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        // One update and render between clicks, so each click meets the layout of what the last
        // one opened.
        frame(gui);
        // HUD category, right click on its first card, then "Edit HUD" in the panel header.
        gui.onMouseClick(150, 284, 0);
        frame(gui);
        gui.onMouseClick(400, 203, 1);
        frame(gui);
        gui.onMouseClick(1017, 77, 0);
        editor = (HudEditorScreen) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        layout();
    }

    static void frame(AstrionClickGui gui) {
        gui.onUpdate(1f, 0, 0);
        gui.render(new RecordingRenderer().renderer, 0, 0, 1f);
    }

    static void layout() {
        // Posts RenderHudEvent at the header's size; lastX, lastY, lastW and lastH are set by
        // this.
        RecordingRenderer.hud(0f, 1155, 649);
    }

    RecordingRenderer render(int mx, int my) {
        RecordingRenderer rec = new RecordingRenderer();
        editor.onUpdate(1f, mx, my);
        editor.render(rec.renderer, mx, my, 1f);
        return rec;
    }

    void drag(double fromX, double fromY, double toX, double toY) {
        editor.onMouseClick(fromX, fromY, 0);
        editor.onMouseDrag(toX, toY, 0, toX - fromX, toY - fromY);
        // A frame is drawn while the button is still held, as in real use.
        render((int) toX, (int) toY);
        editor.onMouseRelease(toX, toY, 0);
        layout();
    }

    @Test
    void editHudOpensTheEditorADragMovesTheBoxAndClosingSaves() throws Exception {
        assertTrue(HudEditorScreen.isOpen);
        assertTrue(render(0, 0).drew("drawTextAligned[" + Translator.get("ui.hud_editor.hint") + ", "));
        assertArrayEquals(new float[] {567.5f, 312.5f, 20, 24}, new float[] {ping.lastX, ping.lastY, ping.lastW, ping.lastH});

        // The press is 2.5 and 17.5 inside Ping; moving it by (100, 50) puts the box at (667.5,
        // 362.5).
        drag(570, 330, 670, 380);
        assertEquals(667.5f, ping.lastX, 0.01f);
        assertEquals(362.5f, ping.lastY, 0.01f);

        GameHost.key(client, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        assertNull(client.field_1755);
        assertFalse(HudEditorScreen.isOpen);
        JsonObject saved = JsonParser.parseString(Files.readString(TestGame.gameDir.resolve("astrion/profiles/global/modules.json")))
                .getAsJsonObject().getAsJsonObject("Ping").getAsJsonObject("settings");
        // Saved as a percentage of the free width: 667.5 / (1155 - 20) * 100.
        assertEquals(667.5 / 1135 * 100, saved.get("pos_x_ping").getAsDouble(), 0.001);
    }

    @Test
    void dragSnapsToScreenEdgesAndNeighboursWithGuidesAndSnappedBoxesMoveTogether() {
        float cw = clock.lastW, ch = clock.lastH;

        // Pressed 2.5 right of Ping's left edge and 17.5 below its top; dropped 2 past Clock's right
        // edge and 1.5 below the screen top, it snaps flush to both and draws both guides.
        editor.onMouseClick(570, 330, 0);
        editor.onMouseDrag(cw + 4.5, 19, 0, 0, 0);
        RecordingRenderer guides = render((int) (cw + 4.5), 19);
        // A vertical guide at Clock's right edge across the full height, and a horizontal one
        // along the top edge.
        assertTrue(guides.drew("drawLine[" + cw + ", 0.0, " + cw + ", 649.0, "), guides.calls.toString());
        assertTrue(guides.drew("drawLine[0.0, 0.0, 1155.0, 0.0, "), guides.calls.toString());
        editor.onMouseRelease(cw + 4.5, 19, 0);
        layout();
        assertEquals(cw, ping.lastX, 0.01f);
        assertEquals(0f, ping.lastY, 0.01f);

        // Ping now touches Clock, so dragging Clock takes Ping along.
        drag(2, ch / 2, 302, ch / 2 + 200);
        assertEquals(300f, clock.lastX, 0.01f);
        assertEquals(200f, clock.lastY, 0.01f);
        assertEquals(300f + cw, ping.lastX, 0.01f);
        assertEquals(200f, ping.lastY, 0.01f);

        // Near the left edge the screen snap takes it to 0.
        drag(302, 200 + ch / 2, 4, 200 + ch / 2);
        assertEquals(0f, clock.lastX, 0.01f);
    }

    @Test
    void theCornerHandleResizesAndTheWheelScalesTheSelection() {
        // Ping's handle is the 8-unit square at (581.5, 330.5); 20 units wider is scale 2.
        editor.onMouseClick(585, 335, 0);
        editor.onMouseDrag(605, 335, 0, 20, 0);
        // Dragging the handle 20 right on a box 20 wide doubles the size: scale 2.
        assertEquals(2.0, ping.scale.getValue(), 1e-6);
        // A far drag stops at scale 3.
        editor.onMouseDrag(2000, 335, 0, 1395, 0);
        assertEquals(3.0, ping.scale.getValue(), 1e-6);
        editor.onMouseRelease(2000, 335, 0);

        // The wheel acts on the selected box only: a scroll of -2 takes 3.0 to 2.9, and Clock
        // keeps 1.0.
        editor.onScroll(0, 0, -2);
        assertEquals(2.9, ping.scale.getValue(), 1e-6);
        assertEquals(1.0, clock.scale.getValue(), 1e-6);
    }

    @Test
    void theGearOpensTheModulesSettingsAndADropOnTheTrashDisablesIt() {
        // The gear overhangs the box's top-right corner.
        editor.onMouseClick(582, 315, 0);
        RecordingRenderer modal = render(582, 315);
        assertTrue(modal.drew("drawTextAligned[" + ping.getDisplayName() + ", 342.5, "), modal.calls.toString());
        // Escape closes the settings modal but not the editor.
        editor.onKeyPress(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNotNull(client.field_1755);
        assertFalse(render(0, 0).drew("drawTextAligned[" + ping.getDisplayName() + ", 342.5, "));

        // The trash is the 64-unit square centred 40 above the bottom edge.
        editor.onMouseClick(570, 330, 0);
        // The pointer ends at y 577, the top edge of the trash: 649 - 40 = 609, minus 32.
        editor.onMouseDrag(577, 577, 0, 7, 247);
        assertTrue(render(577, 577).drew("drawTextAligned[" + Translator.get("ui.hud_editor.trash") + ", "));
        editor.onMouseRelease(577, 577, 0);
        assertFalse(ping.isEnabled());
        assertTrue(clock.isEnabled());
    }
}
