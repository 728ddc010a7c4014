package dev.ua._klaidi4_.astrion.client.module.impl.hud.armor;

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

/**
 * The box is sized from the durability texts (6 units a character in the stand-in's font): a Custom
 * cell with the text on the right is 4 + 16 + 4 + text + 4 wide and 24 high, and cells are 2 apart.
 */
class ArmorHudModuleTest {

    @Test
    void listsTheWornArmourAndTheHeldItemWithTheirDurability() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        ArmorHudModule module = (ArmorHudModule) AstrionEngine.getInstance().getModuleManager().get("ArmorHUD").get();
        class_1799 helmet = new class_1799(class_1802.field_22027);
        // Leaves the piece with 307 of 407 durability, which rounds to "75%" (307 / 407 ≈ 75.4%).
        helmet.method_7974(100);
        client.field_1724.method_31548().field_7548.set(3, helmet);
        client.field_1724.method_31548().field_7547.set(0, new class_1799(class_1802.field_22022));

        // A HUD pass with the module off records no calls at all.
        assertTrue(RecordingRenderer.hud().calls.isEmpty(), "off by default");
        module.setEnabled(true);

        // "100%" for the sword, "75%" for the helmet (307 of 407 left).
        RecordingRenderer rec = RecordingRenderer.hud();
        // The widest text is "100%" at 4 × 6 = 24, so 4 + 16 + 4 + 24 + 4 = 52. Two cells are 24 +
        // 2 + 24 = 50 high.
        assertTrue(rec.drew("drawRoundedRect[0.0, " + module.lastY + ", 52.0, 50.0, "), rec.calls.toString());

        // "2031/2031" and "307/407".
        module.settings.format.setValue("Durability");
        rec = RecordingRenderer.hud();
        // "2031/2031" is 9 × 6 = 54 wide, so 4 + 16 + 4 + 54 + 4 = 82. The height is still 50.
        assertTrue(rec.drew(", 82.0, 50.0, "), rec.calls.toString());

        // Split: one box per piece, each where its own element is placed.
        module.settings.merged.setValue(false);
        rec = RecordingRenderer.hud();
        assertTrue(rec.drew("drawRoundedRect[" + module.mainHand.lastX + ", " + module.mainHand.lastY + ", 82.0, 24.0, "), rec.calls.toString());
        // "307/407" is 7 × 6 = 42 wide, giving 70. A split box holds a single cell, 24 high.
        assertTrue(rec.drew("drawRoundedRect[" + module.helmet.lastX + ", " + module.helmet.lastY + ", 70.0, 24.0, "), rec.calls.toString());
        assertNotEquals(module.mainHand.lastX, module.helmet.lastX);
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)), "the item pass");

        // A piece hidden in the settings and shown again.
        module.settings.showHelmet.setValue(false);
        assertEquals(1, boxes(RecordingRenderer.hud()));
        RecordingRenderer.hud();
        module.settings.showHelmet.setValue(true);
        RecordingRenderer.hud();
        assertEquals(2, boxes(RecordingRenderer.hud()));
    }

    /**
     * In split mode each shown piece draws one background, so this counts the boxes.
     */
    static long boxes(RecordingRenderer rec) {
        return rec.calls.stream().filter(c -> c.startsWith("drawRoundedRect[")).count();
    }
}
