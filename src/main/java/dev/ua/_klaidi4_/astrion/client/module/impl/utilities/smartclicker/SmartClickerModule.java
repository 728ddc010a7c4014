/*
 * Drives an automated clicking loop for the local player once per tick through onTick, and keeps a
 * user-edited list of AutoCommand entries saved as JSON in the active profile directory. Each tick
 * runs the auto commands first. It then works through a screen check, panic disconnect, look lock,
 * eating, potion drinking, the full-inventory stop and tool safety, any of which can end the tick
 * early. Only a tick that passes all of them reaches movement and clicking. Eating and drinking
 * are multi-tick states that hold the use key and remember the prior hotbar slot so it can be
 * restored, while the holding flags record which keys the module pressed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.mixin.MinecraftClientAccessor;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * One shared instance is kept in the static field, set by the constructor, so each new
 * construction replaces it.
 */
public class SmartClickerModule extends Module {
    public static SmartClickerModule instance;

    final SmartClickerSettings settings;

    /**
     * The settings UI gets this live list through getAutoCommands; add and remove write the file
     * after each change.
     */
    private final List<AutoCommand> autoCommands = new ArrayList<>();
    private final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until the first profile-load callback runs; until then save does nothing, and
     * load resets to the default entry without writing it.
     */
    private File autoCmdsFile;

    /**
     * Counts ticks for Interval click mode; it is reset when it reaches intervalDelay and on
     * enable.
     */
    private int tickCounter = 0;
    private boolean isEating = false;
    /**
     * Slot to restore after eating, or -1 when eating started from food already in hand and there
     * is nothing to restore.
     */
    private int preEatSlot = -1;
    private boolean isDrinking = false;
    /**
     * Slot to restore once drinking ends, or -1 when no drink is in progress.
     */
    private int preDrinkSlot = -1;
    private long commandCooldown = 0;

    /**
     * Captured in onEnable and applied again every tick while lookLock is on.
     */
    private float lockedYaw, lockedPitch;
    /**
     * Record which keys this module pressed, so that releasing touches only those and leaves other
     * keys as they are.
     */
    private boolean holdingLeft = false, holdingRight = false;
    private boolean holdingW = false, holdingS = false, holdingA = false, holdingD = false;

    public SmartClickerModule() {
        super("SmartClicker", "desc.smartclicker", Categories.UTILITIES, "\uf8cc");
        this.setDefaultEnabled(false);
        this.setKeyCode(-1);

        this.settings = new SmartClickerSettings(this);
        instance = this;
        // Fires on every profile load, pointing the file at that profile and replacing the list
        // from it.
        ConfigManager.onProfileLoaded.add((Consumer<File>) profileDir -> {
            autoCmdsFile = new File(profileDir, "smartclicker_cmds.json");
            loadAutoCommands();
        });
    }

    public List<AutoCommand> getAutoCommands() { return autoCommands; }
    public void addAutoCommand(AutoCommand cmd) { autoCommands.add(cmd); saveAutoCommands(); }
    public void removeAutoCommand(AutoCommand cmd) { autoCommands.remove(cmd); saveAutoCommands(); }

    public void saveAutoCommands() {
        if (autoCmdsFile == null) return;
        try {
            // Creating any missing directories first lets the first save into a new profile
            // succeed.
            if (!autoCmdsFile.getParentFile().exists()) autoCmdsFile.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(autoCmdsFile)) {
                GSON.toJson(autoCommands, writer);
            }
        } catch (Exception e) {
            AstrionLogger.engineError("Failed to save auto commands", e);
        }
    }

    /**
     * With no file, the list starts over from the default entry, which is written out.
     */
    public void loadAutoCommands() {
        if (autoCmdsFile == null || !autoCmdsFile.exists()) {
            autoCommands.clear();
            autoCommands.add(new AutoCommand("Durability", "/fix", 20, "MainHand", 5));
            saveAutoCommands();
            return;
        }
        try (FileReader reader = new FileReader(autoCmdsFile)) {
            Type type = new TypeToken<List<AutoCommand>>(){}.getType();
            List<AutoCommand> loaded = GSON.fromJson(reader, type);
            // A file that parses to null, such as an empty one, leaves the current list unchanged;
            // a read or parse failure is logged and also keeps it.
            if (loaded != null) {
                autoCommands.clear();
                autoCommands.addAll(loaded);
            }
        } catch (Exception e) {
            AstrionLogger.engineError("Failed to load auto commands", e);
        }
    }

    @Override
    public Component getSettingsUI(float width, String tab) {
        // These tab keys match the group names given in SmartClickerSettings; any other tab gets
        // null.
        if ("group.smartclicker.eat".equals(tab) || "group.smartclicker.potion".equals(tab)) {
            return new SmartClickerCustomUI(this, width, tab);
        }
        if ("group.smartclicker.tool".equals(tab)) {
            return new AutoCommandsUI(this, width);
        }
        return null;
    }

    @Override
    public void onEnable() {
        class_310 mc = class_310.method_1551();
        // Without a player, the angles from the previous enable are kept.
        if (mc.field_1724 != null) {
            lockedYaw = mc.field_1724.method_36454();
            lockedPitch = mc.field_1724.method_36455();
        }
        isEating = false;
        preEatSlot = -1;
        isDrinking = false;
        preDrinkSlot = -1;
        tickCounter = 0;
        // Zeroing lastCommandTime lets a Durability command fire on its first low check after
        // enabling, because its 5000 ms cooldown counts as long past.
        for (AutoCommand cmd : autoCommands) { cmd.currentTick = 0; cmd.lastCommandTime = 0; }
    }

    @Override
    public void onDisable() {
        // Releases pressed keys so none stays down after the module stops, then saves the command
        // list.
        releaseAll();
        saveAutoCommands();
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        // Without both a player and a world, nothing runs at all, not even the auto commands.
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Runs before the screen check, so auto commands keep firing while a screen is open.
        processAutoCommands(mc);

        // When field_1755 is set, clicks are released and the rest of the tick is skipped;
        // movement keys stay as they were last set.
        if (mc.field_1755 != null) {
            releaseClicks(mc);
            return;
        }

        // Compares method_6032 with panicHealth: with the default 6, a value of 6 or less disables
        // the module first and then closes the connection with the reason text plus a suffix.
        if (settings.panicDisconnect.getValue() && mc.field_1724.method_6032() <= settings.panicHealth.getValue().floatValue()) {
            this.setEnabled(false);
            mc.field_1724.field_3944.method_48296().method_10747(class_2561.method_43471("disconnect.genericReason").method_27693(" [Astrion Panic]"));
            return;
        }

        // Written every tick, so any turn of the view is undone on the next tick.
        if (settings.lookLock.getValue()) {
            mc.field_1724.method_36456(lockedYaw);
            mc.field_1724.method_36457(lockedPitch);
        }

        if (settings.autoEat.getValue()) {
            // While eating, the use key is held each tick and the tick ends here, so potions,
            // movement and clicks wait until eating finishes.
            if (isEating) {
                mc.field_1690.field_1904.method_23481(true);
                holdingRight = true;

                boolean offhandFood = isValidFood(mc.field_1724.method_6079());
                boolean mainhandFood = isValidFood(mc.field_1724.method_6047());

                // Eating ends when the level reaches 20 or when neither hand holds an allowed
                // food; the saved slot, if there is one, is restored.
                if (mc.field_1724.method_7344().method_7586() >= 20 || (!offhandFood && !mainhandFood)) {
                    isEating = false;
                    mc.field_1690.field_1904.method_23481(false);
                    holdingRight = false;
                    if (preEatSlot != -1) {
                        mc.field_1724.method_31548().field_7545 = preEatSlot;
                        preEatSlot = -1;
                    }
                }
                return;
            } else {
                // With the default threshold 14, a level of 14 or lower starts eating; a result of
                // -2 means food is already in hand, so no slot is switched or saved.
                if (mc.field_1724.method_7344().method_7586() <= settings.hungerThreshold.getValue().intValue()) {
                    int foodSlot = findFoodSlot(mc);
                    if (foodSlot != -1) {
                        if (foodSlot != -2) {
                            preEatSlot = mc.field_1724.method_31548().field_7545;
                            mc.field_1724.method_31548().field_7545 = foodSlot;
                        }
                        isEating = true;
                        // Held clicks are released here; from the next tick the eating branch
                        // holds the use key.
                        releaseClicks(mc);
                        return;
                    } else if (settings.stopOnNoFood.getValue()) {
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.smartclicker.no_food"));
                        this.setEnabled(false);
                        return;
                    }
                }
            }
        }

        if (settings.autoPotion.getValue()) {
            // Drinking holds the use key until the main-hand item is no longer field_8574, then
            // restores the saved slot; the tick ends here in the meantime.
            if (isDrinking) {
                mc.field_1690.field_1904.method_23481(true);
                holdingRight = true;
                if (!((Object) mc.field_1724.method_6047().method_7909()).equals(class_1802.field_8574)) {
                    isDrinking = false;
                    mc.field_1690.field_1904.method_23481(false);
                    holdingRight = false;
                    if (preDrinkSlot != -1) {
                        mc.field_1724.method_31548().field_7545 = preDrinkSlot;
                        preDrinkSlot = -1;
                    }
                }
                return;
            } else {
                // Entries are checked in HashMap order. The first enabled potion that is needed
                // and has a hotbar stack is drunk; needed potions with no stack are passed over.
                for (Map.Entry<class_1842, BooleanSetting> entry : settings.allowedPotions.entrySet()) {
                    if (!entry.getValue().getValue()) continue;
                    class_1842 potion = entry.getKey();
                    if (potion.method_8049().isEmpty()) continue;
                    // Only the first effect of a potion decides whether it is needed.
                    class_1291 effect = ((class_1293) potion.method_8049().get(0)).method_5579();

                    boolean needsDrink = false;
                    if (!mc.field_1724.method_6059(effect)) {
                        needsDrink = true;
                    } else {
                        int duration = mc.field_1724.method_6112(effect).method_5584();
                        // The threshold is scaled by 20 ticks per second: the default 5 gives 100,
                        // so a remaining duration of 100 or less triggers a drink.
                        if (duration <= settings.potionThreshold.getValue().floatValue() * 20.0F) {
                            needsDrink = true;
                        }
                    }

                    if (needsDrink) {
                        int potionSlot = findPotionSlot(mc, potion);
                        if (potionSlot != -1) {
                            // Unlike eating, a slot is always saved here, because findPotionSlot
                            // returns only hotbar slots other than the current one.
                            preDrinkSlot = mc.field_1724.method_31548().field_7545;
                            mc.field_1724.method_31548().field_7545 = potionSlot;
                            isDrinking = true;
                            releaseClicks(mc);
                            return;
                        }
                    }
                }
            }
        }

        // Checked after eating and drinking, so those still run with a full inventory.
        if (settings.stopOnFullInv.getValue() && isInventoryFull(mc)) {
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.smartclicker.inv_full"));
            this.setEnabled(false);
            return;
        }

        if (settings.toolSafety.getValue()) {
            class_1799 hand = mc.field_1724.method_6047();
            if (hand.method_7963()) {
                // Durability as a percentage of the maximum: max 250 with damage 240 gives 4,
                // which is at or below the default threshold of 5.
                float durabilityPercent = ((float)(hand.method_7936() - hand.method_7919()) / (float)hand.method_7936()) * 100f;
                if (durabilityPercent <= settings.toolThreshold.getValue().floatValue()) {
                    String action = settings.toolAction.getValue();
                    if (action.equals("Stop")) {
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.smartclicker.tool_saved"));
                        this.setEnabled(false);
                        return;
                    } else if (action.equals("Swap")) {
                        // Picks the first other hotbar slot holding the same item with durability
                        // above the threshold. If there is none, the module turns off without a note.
                        int newSlot = findSameToolInHotbar(mc, hand);
                        if (newSlot == -1) {
                            this.setEnabled(false);
                            return;
                        }
                        // After a swap the tick continues, so movement and clicking go on with the
                        // new tool in this same tick.
                        mc.field_1724.method_31548().field_7545 = newSlot;
                    }
                }
            }
        }

        updateMovement(mc);
        doClickLogic(mc);
    }

    private void updateMovement(class_310 mc) {
        String move = settings.movement.getValue();
        // At most one direction is chosen from the mode. All four keys are written every tick, so
        // MoveNone or a change of mode releases the others.
        boolean doW = move.equals("MoveForward");
        boolean doS = move.equals("MoveBackward");
        boolean doA = move.equals("MoveLeft");
        boolean doD = move.equals("MoveRight");

        mc.field_1690.field_1894.method_23481(doW);
        mc.field_1690.field_1881.method_23481(doS);
        mc.field_1690.field_1913.method_23481(doA);
        mc.field_1690.field_1849.method_23481(doD);

        holdingW = doW; holdingS = doS; holdingA = doA; holdingD = doD;
    }

    private void doClickLogic(class_310 mc) {
        String mode = settings.mode.getValue();
        String button = settings.button.getValue();
        boolean doLeft = button.equals("LMB") || button.equals("MouseBoth");
        boolean doRight = button.equals("RMB") || button.equals("MouseBoth");

        // Hold mode applies the pressed state again each tick, which releases a button that is no
        // longer chosen.
        if (mode.equals("Hold")) {
            mc.field_1690.field_1886.method_23481(doLeft);
            mc.field_1690.field_1904.method_23481(doRight);
            holdingLeft = doLeft; holdingRight = doRight;
        } else if (mode.equals("Interval")) {
            // Releases held buttons, then fires an attack and/or a use through the accessor when
            // the counter reaches intervalDelay: with 20 it fires on every 20th tick, and with 0
            // on every tick.
            releaseClicks(mc);
            tickCounter++;
            if (tickCounter >= settings.intervalDelay.getValue().intValue()) {
                MinecraftClientAccessor accessor = (MinecraftClientAccessor) mc;
                if (doLeft) accessor.invokeDoAttack();
                if (doRight) accessor.invokeDoItemUse();
                tickCounter = 0;
            }
        }
    }

    private void releaseAll() {
        class_310 mc = class_310.method_1551();
        // Clicks are released only when a player is present, while movement keys need only
        // field_1690; only the keys this module recorded are let go.
        if(mc.field_1724 != null) releaseClicks(mc);
        if (mc.field_1690 == null) return;
        if (holdingW) mc.field_1690.field_1894.method_23481(false);
        if (holdingS) mc.field_1690.field_1881.method_23481(false);
        if (holdingA) mc.field_1690.field_1913.method_23481(false);
        if (holdingD) mc.field_1690.field_1849.method_23481(false);
        holdingW = holdingS = holdingA = holdingD = false;
    }

    private void releaseClicks(class_310 mc) {
        if (holdingLeft) { mc.field_1690.field_1886.method_23481(false); holdingLeft = false; }
        if (holdingRight) { mc.field_1690.field_1904.method_23481(false); holdingRight = false; }
    }

    // -2 means food is already in a hand, -1 means none was found
    private int findFoodSlot(class_310 mc) {
        // Either hand gives -2. The hotbar search then skips the selected slot and returns the
        // lowest matching index.
        if (isValidFood(mc.field_1724.method_6079())) {
            return -2;
        }
        if (isValidFood(mc.field_1724.method_6047())) {
            return -2;
        }

        if (settings.foodSearch.getValue()) {
            for (int i = 0; i < 9; i++) {
                if (i == mc.field_1724.method_31548().field_7545) continue;
                class_1799 stack = mc.field_1724.method_31548().method_5438(i);
                if (isValidFood(stack)) return i;
            }
        }
        return -1;
    }

    private boolean isValidFood(class_1799 stack) {
        // A stack must pass method_19267 and have its item switched on in allowedFoods; items
        // missing from that map never count as food here.
        if (stack == null || stack.method_7960() || !stack.method_19267()) return false;
        class_1792 item = stack.method_7909();
        if (settings.allowedFoods.containsKey(item)) {
            return settings.allowedFoods.get(item).getValue();
        }
        return false;
    }

    /**
     * Matches by item, skipping stacks at or below the tool durability threshold.
     */
    private int findSameToolInHotbar(class_310 mc, class_1799 brokenTool) {
        for (int i = 0; i < 9; i++) {
            if(i == mc.field_1724.method_31548().field_7545) continue;
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            // Items are compared by identity, so only the same registered item matches.
            if (stack.method_7909() == brokenTool.method_7909()
                    && ((float)(stack.method_7936() - stack.method_7919()) / (float)stack.method_7936()) * 100f > settings.toolThreshold.getValue().floatValue()) {
                return i;
            }
        }
        return -1;
    }

    private boolean isInventoryFull(class_310 mc) {
        // Any empty stack means the inventory is not full; it counts as full only when no stack is
        // empty.
        for (class_1799 stack : mc.field_1724.method_31548().field_7547) {
            if (stack.method_7960()) return false;
        }
        return true;
    }

    private int findPotionSlot(class_310 mc, class_1842 targetPotion) {
        for (int i = 0; i < 9; i++) {
            if(i == mc.field_1724.method_31548().field_7545) continue;
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            // The potion read from the stack must be the same instance as the target.
            if (stack.method_7909() == class_1802.field_8574 && class_1844.method_8063(stack) == targetPotion) {
                return i;
            }
        }
        return -1;
    }

    private void processAutoCommands(class_310 mc) {
        for (AutoCommand cmd : autoCommands) {
            // Modes other than None, Interval and Durability are skipped with no effect.
            if (cmd.getMode().equals("None")) continue;

            if (cmd.getMode().equals("Interval")) {
                int interval = cmd.getIntervalTicks();
                // Each command keeps its own tick count; an interval of zero or less is treated as
                // 1, so the command runs every tick.
                if (interval <= 0) interval = 1;
                cmd.currentTick++;
                if (cmd.currentTick >= interval) {
                    // A leading slash is stripped and the rest is sent through method_45731; any
                    // other text goes through method_45729.
                    if (cmd.getCommand().startsWith("/")) mc.method_1562().method_45731(cmd.getCommand().substring(1));
                    else mc.method_1562().method_45729(cmd.getCommand());
                    cmd.currentTick = 0;
                }
            } else if (cmd.getMode().equals("Durability")) {
                // Durability commands wait at least 5000 ms between runs, measured by wall clock
                // rather than by ticks.
                if (System.currentTimeMillis() - cmd.lastCommandTime < 5000) continue;

                String handMode = cmd.getCheckHand();
                int threshold = cmd.getDurabilityThreshold();
                boolean shouldRun = false;

                // For Both, the main hand is checked first, and the command runs at most once even
                // if both hands are low.
                if ((handMode.equals("MainHand") || handMode.equals("Both")) && checkDurability(mc.field_1724.method_6047(), threshold)) shouldRun = true;
                if (!shouldRun && (handMode.equals("OffHand") || handMode.equals("Both")) && checkDurability(mc.field_1724.method_6079(), threshold)) shouldRun = true;

                if (shouldRun) {
                    if (cmd.getCommand().startsWith("/")) mc.method_1562().method_45731(cmd.getCommand().substring(1));
                    else mc.method_1562().method_45729(cmd.getCommand());
                    cmd.lastCommandTime = System.currentTimeMillis();
                }
            }
        }
    }

    private boolean checkDurability(class_1799 stack, int threshold) {
        if (stack == null || stack.method_7960() || !stack.method_7963()) return false;
        int max = stack.method_7936();
        int dmg = stack.method_7919();
        // Uses remaining points rather than a percentage: max 1561 with damage 1545 leaves 16,
        // which passes a threshold of 20.
        int remaining = max - dmg;
        return remaining <= threshold;
    }
}
