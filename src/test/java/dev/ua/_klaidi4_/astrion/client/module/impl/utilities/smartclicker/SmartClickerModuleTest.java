/*
 * Tests SmartClickerModule's automation in a freshly joined world: holding or interval-clicking
 * the mouse buttons, eating and drinking potions from the hotbar, commands run on a timer or when
 * the held tool is worn, tool safety, and the full-inventory and low-health guards. The client and
 * module are static. Before each test the module is disabled, its settings are reset and the world
 * is rejoined, so each test gets a new player with its own inventory, hunger and health. Button
 * and slot state is read back through the attackHeld, useHeld and selected helpers.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class SmartClickerModuleTest {
    private static class_310 client;
    private static SmartClickerModule clicker;
    private static class_746 player;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        clicker = (SmartClickerModule) AstrionEngine.getInstance().getModuleManager().get("SmartClicker").get();
    }

    @BeforeEach
    void freshPlayer() {
        clicker.setEnabled(false);
        clicker.resetSettings();
        // Rejoining replaces the player, so the player field is refreshed after it.
        GameHost.joinWorld(client);
        player = client.field_1724;
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) GameHost.tick(client);
    }

    private static boolean attackHeld() { return client.field_1690.field_1886.method_1434(); }

    private static boolean useHeld() { return client.field_1690.field_1904.method_1434(); }

    private static int selected() { return player.method_31548().field_7545; }

    @Test
    void eatsWhenHungerDropsToTheThresholdAndStopsWhenThereIsNoFood() {
        player.method_31548().field_7547.set(3, new class_1799(class_1802.field_8463, 2));
        clicker.settings.autoEat.setValue(true);
        clicker.setEnabled(true);
        // With default settings, the first tick already holds the left button.
        ticks(1);
        assertTrue(attackHeld(), "holds the left button");

        // A food level of 14 is low enough to start eating under the default settings.
        player.method_7344().foodLevel = 14;
        ticks(1);
        assertEquals(3, selected(), "switched to the golden apple");
        // On the tick that switches to the food, the left button is let go; the use button is
        // pressed only on the next tick.
        assertFalse(attackHeld());
        ticks(1);
        assertTrue(useHeld(), "eating");
        // At full food the module stops eating and selects slot 0 again, where it started.
        player.method_7344().foodLevel = 20;
        ticks(1);
        assertFalse(useHeld());
        assertEquals(0, selected(), "slot given back");

        // With the only food gone and hunger at 10, the module disables itself and posts a
        // notification whose translated text the renderer must draw.
        player.method_31548().field_7547.set(3, class_1799.field_8037);
        player.method_7344().foodLevel = 10;
        ticks(1);
        assertFalse(clicker.isEnabled());
        RecordingRenderer notes = new RecordingRenderer();
        AstrionEngine.getInstance().getNotificationManager().render(notes.renderer, 800, 600, 0f);
        assertTrue(notes.drew(Translator.get("ui.smartclicker.no_food")), notes.calls.toString());
    }

    @Test
    void holdKeepsTheButtonsDownIntervalClicksAtItsDelayAndDisablingLetsGo() {
        clicker.settings.button.setValue("MouseBoth");
        clicker.settings.movement.setValue("MoveForward");
        clicker.settings.lookLock.setValue(true);
        // The yaw set before enabling is the one kept, so the turn to 90 after enabling is set
        // back to 45 on the next tick.
        player.method_36456(45f);
        clicker.setEnabled(true);
        player.method_36456(90f);
        ticks(1);
        assertTrue(attackHeld() && useHeld());
        assertTrue(client.field_1690.field_1894.method_1434(), "walks forward");
        assertEquals(45f, player.method_36454(), "look locked");

        // A screen open for a single tick is enough to release both buttons.
        client.field_1755 = new net.minecraft.class_437() {};
        ticks(1);
        client.field_1755 = null;
        assertFalse(attackHeld() || useHeld(), "a screen lets the buttons go");

        clicker.settings.mode.setValue("Interval");
        clicker.settings.button.setValue("LMB");
        clicker.settings.intervalDelay.setValue(3.0);
        int attacks = client.attacks, uses = client.itemUses;
        // At a delay of 3, seven ticks give two attacks; with LMB alone no item use is added, and
        // the attack button is not left held between clicks.
        ticks(7);
        assertEquals(attacks + 2, client.attacks);
        assertEquals(uses, client.itemUses);
        assertFalse(attackHeld());

        // Disabling releases the forward key at once, without another tick.
        clicker.setEnabled(false);
        assertFalse(client.field_1690.field_1894.method_1434());
    }

    @Test
    void commandsRunEveryIntervalOrOnceWhenTheHeldToolIsWornDown() {
        // Tool safety is off because the sword below has under 5 % left, which would otherwise
        // stop the module before any command ran.
        clicker.settings.toolSafety.setValue(false);
        List<AutoCommand> commands = clicker.getAutoCommands();
        assertEquals("/fix", commands.get(0).getCommand(), "the default entry");
        // Six ticks below yield two /sell sends, one every 3 ticks.
        clicker.addAutoCommand(new AutoCommand("Interval", "/sell", 3, "MainHand", 0));
        class_1799 sword = new class_1799(class_1802.field_22022);
        sword.damage = 2025;   // 6 of 2031 left
        player.method_31548().field_7547.set(0, sword);
        clicker.setEnabled(true);

        ticks(6);
        assertEquals(List.of("sell", "sell"), client.networkHandler.sentCommands);
        // One more point of damage leaves 5; /fix did not run with 6 left but runs once with 5,
        // before the third /sell.
        sword.damage = 2026;
        ticks(3);
        assertEquals(List.of("sell", "sell", "fix", "sell"), client.networkHandler.sentCommands, "then 5 s apart");
        clicker.removeAutoCommand(commands.get(1));
    }

    @Test
    void toolSafetyStopsOrSwapsAtTheDurabilityPercentage() {
        class_1799 sword = new class_1799(class_1802.field_22022);
        sword.damage = 1900;   // 6.4 % left
        player.method_31548().field_7547.set(0, sword);
        class_1799 worn = new class_1799(class_1802.field_22022);
        worn.damage = 1950;   // as worn, so Swap passes it by
        player.method_31548().field_7547.set(3, worn);
        player.method_31548().field_7547.set(5, new class_1799(class_1802.field_22022));
        clicker.setEnabled(true);
        ticks(1);
        assertTrue(clicker.isEnabled());

        // 101 of 2031 left is 4.97 %, below the 5 % line that 131 left (6.4 %) stayed above, and
        // the default action Stop disables the module.
        sword.damage = 1930;   // 4.97 % left
        ticks(1);
        assertFalse(clicker.isEnabled(), "Stop");
        // Swap passes over slot 3, whose 81 left is 3.99 %, and picks the undamaged sword in slot
        // 5, so the module stays on.
        clicker.settings.toolAction.setValue("Swap");
        clicker.setEnabled(true);
        ticks(1);
        assertEquals(5, selected());
        assertTrue(clicker.isEnabled());
    }

    @Test
    void drinksAnAllowedPotionWhenItsEffectIsMissingOrRunningOut() {
        // allowedPotions is keyed by potion objects, so swiftness is found in the registry by the
        // path of its id.
        class_1842 swiftness = null;
        for (class_1842 p : class_7923.field_41179)
            if (class_7923.field_41179.method_10221(p).method_12832().equals("swiftness")) swiftness = p;
        clicker.settings.allowedPotions.get(swiftness).setValue(true);
        clicker.settings.autoPotion.setValue(true);
        class_1799 potion = new class_1799(class_1802.field_8574);
        // The potion type is stored as an id string under the item's "Potion" NBT key.
        potion.nbt = new class_2487();
        potion.nbt.values.put("Potion", "minecraft:swiftness");
        player.method_31548().field_7547.set(2, potion);
        // 101 ticks is just over 5 s at 20 ticks a second, so nothing is drunk yet; at 100 ticks
        // the next tick switches to slot 2.
        player.effects.put(class_1294.field_5904, new class_1293(class_1294.field_5904, 101, 0));
        clicker.setEnabled(true);
        ticks(1);
        assertEquals(0, selected(), "more than 5 s left");

        player.effects.put(class_1294.field_5904, new class_1293(class_1294.field_5904, 100, 0));
        ticks(1);
        assertEquals(2, selected());
        // As with eating, the use button is pressed one tick after the switch.
        ticks(1);
        assertTrue(useHeld(), "drinking");
        // Emptying the slot stops the drinking and selects slot 0 again.
        player.method_31548().field_7547.set(2, class_1799.field_8037);
        ticks(1);
        assertFalse(useHeld());
        assertEquals(0, selected());
    }

    @Test
    void lowHealthDisconnectsAndAFullInventoryStops() {
        clicker.settings.stopOnFullInv.setValue(true);
        clicker.setEnabled(true);
        // Filling slots 0 to 35 counts as a full inventory.
        for (int i = 0; i < 36; i++) player.method_31548().field_7547.set(i, new class_1799(class_1802.field_8407));
        ticks(1);
        assertFalse(clicker.isEnabled(), "inventory full");

        clicker.settings.panicDisconnect.setValue(true);
        clicker.setEnabled(true);
        // The inventory is still full here, so it is the disconnect reason, not the disable alone,
        // that shows the health check fired at 6 health.
        player.health = 6f;
        ticks(1);
        assertFalse(clicker.isEnabled());
        assertTrue(player.field_3944.method_48296().disconnectReason.getString().endsWith("[Astrion Panic]"));
    }
}
