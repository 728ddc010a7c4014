/*
 * Checks that the InventoryHUD module draws nothing outside a world, then, once a world is joined
 * and two slots are filled, draws its grid as a rounded box anchored to the bottom-right of a 640
 * x 360 frame. The Vanilla style drops the box and saves a narrower width in lastW.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.inventory;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class InventoryHudModuleTest {

    /**
     * Builds a HUD recorder, then posts one RenderHudItemsEvent for a 640 x 360 frame with zero
     * partial ticks; the returned recorder holds the calls made for that frame.
     */
    static RecordingRenderer frame() {
        RecordingRenderer rec = RecordingRenderer.hud();
        AstrionEngine.getInstance().getEventBus().post(new RenderHudItemsEvent(0f, 640, 360));
        return rec;
    }

    /** The grid is 9 x 3 slots of 18 with 6 padding (Custom), at scale 1.85, in the bottom-right corner. */
    @Test
    void showsTheMainInventoryGrid() throws Exception {
        class_310 client = TestGame.start();
        InventoryHudModule module = (InventoryHudModule) AstrionEngine.getInstance().getModuleManager().get("InventoryHUD").get();
        module.setEnabled(true);
        assertTrue(frame().calls.isEmpty(), "not in a world");

        GameHost.joinWorld(client);
        client.field_1724.method_31548().field_7547.set(9, new class_1799(class_1802.field_8107, 64));
        client.field_1724.method_31548().field_7547.set(35, new class_1799(class_1802.field_22022));
        // 9 slots of 18 plus 6 padding on each side give 174 wide, 3 rows of 18 plus 12 give 66
        // tall, both times 1.85, so about 321.9 by 122.1; the box's corner is the frame size minus
        // these.
        float w = 174 * 1.85f, h = 66 * 1.85f;
        RecordingRenderer rec = frame();
        assertTrue(rec.drew("drawRoundedRect[" + (640 - w) + ", " + (360 - h) + ", " + w + ", " + h + ", "), rec.calls.toString());

        // The Vanilla look draws the game's inventory texture instead of a box.
        module.settings.style.setValue("Vanilla");
        rec = frame();
        assertFalse(rec.drew("drawRoundedRect["), rec.calls.toString());
        // The Vanilla look saves 166 units times the scale as its width instead of 174.
        assertEquals(166 * 1.85f, module.lastW);
    }
}
