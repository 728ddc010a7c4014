/*
 * Checks that the TotemCounter module counts field_8288 stacks across field_7547 and the off hand:
 * two slots plus one off-hand stack give 3, while the 64-count stack of another item in slot 1
 * adds nothing. The text pass saves lastW and lastH, and the item pass, run afterwards through
 * onRenderHudItems, reads that saved layout.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.totemcounter;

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

class TotemCounterModuleTest {

    @Test
    void countsTheTotemsInInventoryAndOffhand() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        TotemCounterModule module = (TotemCounterModule) AstrionEngine.getInstance().getModuleManager().get("TotemCounter").get();
        module.setEnabled(true);
        client.field_1724.method_31548().field_7547.set(0, new class_1799(class_1802.field_8288));
        client.field_1724.method_31548().field_7547.set(20, new class_1799(class_1802.field_8288));
        client.field_1724.method_31548().offHand.set(0, new class_1799(class_1802.field_8288));
        client.field_1724.method_31548().field_7547.set(1, new class_1799(class_1802.field_8107, 64));

        RecordingRenderer rec = RecordingRenderer.hud();
        // The prefix "3," requires the whole drawn number to be 3, not a number starting with it.
        assertTrue(rec.drew("drawTextAligned[3,"), rec.calls.toString());
        // The item pass must come after this frame, since it uses the layout saved here.
        assertTrue(module.lastW > 0 && module.lastH > 0);
        // The icon pass draws from the layout the text pass saved.
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)));
    }
}
