/*
 * Drives the cooldown HUD module against a hand-built client, world and player. A custom cooldown
 * recorded for a golden apple must show in the merged box, then in the Custom box with a
 * percentage once categories are split, and must disappear when only vanilla cooldowns are shown.
 * Theme, platform and game directory are set once before any module is created.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.client.gui.theme.FabricThemeProvider;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.platform.FabricPlatform;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CooldownHudUITest {
    /**
     * Static so the BeforeAll method can use the directory before any test runs.
     */
    @TempDir
    static Path gameDir;

    static final AstrionEngine engine = AstrionEngine.getInstance();

    @BeforeAll
    static void setUp() {
        // The client reads the game directory once, when it is first touched.
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, gameDir.toString());
        // The theme provider and platform are set before any module is built or registered.
        engine.setThemeProvider(new FabricThemeProvider());
        engine.setPlatform(new FabricPlatform());
    }

    @Test
    void drawsTheEntriesOfAnActiveCustomCooldown() {
        class_310 mc = class_310.method_1551();
        // A fresh client world and player are assigned by hand, so the module reads them from the
        // client.
        mc.field_1687 = new class_638(class_1937.field_25179);
        class_746 player = new class_746(mc.field_1687);
        mc.field_1724 = player;

        CooldownHudModule module = new CooldownHudModule();
        engine.getModuleManager().register(module);
        module.setEnabled(true);

        // The player eats their only golden apple, which a custom entry gives 10 seconds.
        CustomCooldownManager manager = CustomCooldownManager.getInstance();
        // The empty strings fill the entry's other two fields; 10f is the cooldown in seconds.
        manager.getConfigEntries().add(new CustomCooldownConfigEntry("minecraft:golden_apple", "", "", 10f));
        class_1799 apple = new class_1799(class_1802.field_8463);
        player.method_31548().field_7547.set(0, apple);
        // The count is taken while the apple is still in slot 0, before the slot is emptied.
        manager.recordUse(apple, CustomCooldownManager.countItem(player, apple));
        player.method_31548().field_7547.set(0, class_1799.field_8037);

        // The expected text is the item's own display name.
        String name = apple.method_7964().getString();
        RecordingRenderer merged = RecordingRenderer.hud(0f, 800, 600);
        engine.getEventBus().post(new RenderHudItemsEvent(0f, 800, 600));
        assertTrue(merged.drew("drawTextAligned[" + name + ","), merged.calls.toString());
        assertTrue(merged.drew("drawRoundedRect["), "the merged box has a background");
        // The merged box records its size in lastW and lastH.
        assertTrue(module.lastW > 0 && module.lastH > 0);

        // Split into categories, the apple is in the Custom box, drawn with a percentage.
        module.settings.merged.setValue(false);
        module.settings.timerFormat.setValue("Percentage");
        RecordingRenderer split = RecordingRenderer.hud(0f, 800, 600);
        assertTrue(split.drew("drawTextAligned[" + name + ","), split.calls.toString());
        // In Percentage format the remaining time is drawn as digits followed by %.
        assertTrue(split.calls.stream().anyMatch(c -> c.matches("drawTextAligned\\[\\d+%,.*")), split.calls.toString());
        assertTrue(module.getElementForCategory(CooldownCategory.CUSTOM).lastW > 0);
        // No potion cooldown is active, so the Potions box takes no space.
        assertEquals(0f, module.getElementForCategory(CooldownCategory.POTIONS).lastW);

        // Shown only for vanilla cooldowns, the custom one is left out.
        module.settings.displayMode.setValue("Vanilla");
        RecordingRenderer vanillaOnly = RecordingRenderer.hud(0f, 800, 600);
        assertFalse(vanillaOnly.drew(name), vanillaOnly.calls.toString());
    }
}
