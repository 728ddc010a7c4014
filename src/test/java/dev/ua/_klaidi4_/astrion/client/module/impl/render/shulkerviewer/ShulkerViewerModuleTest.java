/*
 * Renders the shulker box preview into a drawing context that records each item draw. It checks
 * which stacks count as shulker boxes and where their stored items land. Boxes are built by hand:
 * a block item stack whose nbt holds a BlockEntityTag with one Items entry. The recorded list is
 * an instance field, so JUnit's default one-instance-per-test gives each test an empty list, and
 * within a test the list keeps the draws in call order.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.shulkerviewer;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ShulkerViewerModuleTest {
    private static class_310 client;
    private static ShulkerViewerModule viewer;
    /** Item draws as "id x y". */
    private final List<String> drawn = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        viewer = (ShulkerViewerModule) AstrionEngine.getInstance().getModuleManager().get("ShulkerViewer").get();
    }

    private class_332 context() {
        // Only the item draw, method_51427, is overridden, so other calls go to class_332 itself.
        return new class_332(client, client.method_22940().method_23000()) {
            @Override
            public void method_51427(class_1799 stack, int x, int y) {
                drawn.add(stack.method_7964().getString() + " " + x + " " + y);
            }
        };
    }

    /** A shulker box holding a stack of the item in the slot, as BlockEntityTag.Items stores it. */
    private static class_1799 shulkerWith(String itemId, int slot) {
        // The entry carries the Slot, id and Count keys; the count of 16 is never checked.
        class_2487 entry = new class_2487();
        entry.values.put("Slot", (byte) slot);
        entry.values.put("id", itemId);
        entry.values.put("Count", (byte) 16);
        class_2499 items = new class_2499();
        items.values.add(entry);
        class_2487 blockEntity = new class_2487();
        blockEntity.values.put("Items", items);
        // A class_1747 around a class_2480 counts as a shulker box; the checks below show that the
        // same item type around a plain Object does not.
        class_1799 box = new class_1799(new class_1747(new class_2480()));
        box.nbt = new class_2487();
        box.nbt.values.put("BlockEntityTag", blockEntity);
        return box;
    }

    @Test
    void hoveringAShulkerBoxDrawsItsStoredItemsInTheGrid() {
        class_1799 box = shulkerWith("minecraft:ender_pearl", 10);
        assertTrue(ShulkerViewerModule.isShulkerBox(box));

        // With the module off, no items are drawn.
        ShulkerViewerModule.render(context(), box, 100, 200);
        assertEquals(List.of(), drawn, "off: the game's tooltip stays");

        viewer.setEnabled(true);
        // The expected spot puts the box 12 to the right of cursor x 100 (112) and its bottom 12
        // above cursor y 200 (122 + 66 = 188), with the item 24 in from the corner on each axis.
        ShulkerViewerModule.render(context(), box, 100, 200);
        // Custom box 174x66 at (112, 122); slot 10 is row 1, column 1.
        assertEquals(List.of("item.minecraft.ender_pearl 136 146"), drawn);
    }

    @Test
    void onlyShulkerBoxesArePreviewedAndTheBoxStaysOnScreen() {
        // Null, the empty stack, a plain item and a block item around a non-shulker block are all
        // rejected.
        assertFalse(ShulkerViewerModule.isShulkerBox(null));
        assertFalse(ShulkerViewerModule.isShulkerBox(class_1799.field_8037));
        assertFalse(ShulkerViewerModule.isShulkerBox(new class_1799(class_1802.field_8634)));
        assertFalse(ShulkerViewerModule.isShulkerBox(new class_1799(new class_1747(new Object()))));

        viewer.setEnabled(true);
        class_1799 box = shulkerWith("minecraft:paper", 0);
        // Screen is 427 wide: near the right edge the box flips left, near the top it goes below.
        ShulkerViewerModule.render(context(), box, 300, 50);
        // This render follows the off-edge one, whose draw is already in the list.
        viewer.settings.style.setValue("Vanilla");
        ShulkerViewerModule.render(context(), box, 100, 200);
        // The first entry comes from the custom box at (300, 50), where 174 more to the right
        // would pass the 427 edge; the second comes from the Vanilla style at (100, 200).
        assertEquals(List.of("item.minecraft.paper 120 68", "item.minecraft.paper 120 129"), drawn);
    }
}
