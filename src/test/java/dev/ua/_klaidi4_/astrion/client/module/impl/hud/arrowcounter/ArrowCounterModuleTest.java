/*
 * Checks that the enabled arrow counter module, once a world is joined, sums matching stacks from
 * the main inventory and the off-hand into one total per kind. A stack of the same item carrying a
 * Potion tag is kept as a separate kind. It also checks that the icon pass still runs without
 * error after the header setting is turned on.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.arrowcounter;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class ArrowCounterModuleTest {

    @Test
    void countsEachKindOfArrowOnceWithTheOffhand() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        ArrowCounterModule module = (ArrowCounterModule) AstrionEngine.getInstance().getModuleManager().get("ArrowCounter").get();
        module.setEnabled(true);
        // Main slots 3 and 30 and the single off-hand slot hold the same untagged item, so they
        // merge into one entry: 64 + 16 + 8 = 88.
        client.field_1724.method_31548().field_7547.set(3, new class_1799(class_1802.field_8107, 64));
        client.field_1724.method_31548().field_7547.set(30, new class_1799(class_1802.field_8107, 16));
        client.field_1724.method_31548().offHand.set(0, new class_1799(class_1802.field_8107, 8));
        // This is the same item with a Potion entry in its NBT; the separate text 5 shows it is
        // counted apart from the 88 and not added to it.
        class_1799 tipped = new class_1799(class_1802.field_8107, 5);
        tipped.nbt = new class_2487();
        tipped.nbt.values.put("Potion", "minecraft:poison");
        client.field_1724.method_31548().field_7547.set(4, tipped);

        RecordingRenderer rec = RecordingRenderer.hud();
        assertTrue(rec.drew("drawTextAligned[88,"), rec.calls.toString());
        assertTrue(rec.drew("drawTextAligned[5,"), rec.calls.toString());

        // With the header shown, the icon pass (growing to the left by default) still lines up.
        module.showHeader.setValue(true);
        // Draws a text frame with the header on before the icon pass is called directly with a
        // 640x360 event.
        RecordingRenderer.hud();
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)));
    }
}
