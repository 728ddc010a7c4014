/*
 * Keeps per-item cooldown timers for the HUD, driven by a list of entries read from a JSON file in
 * the active profile folder. init moves an older top-level file into profiles/global and registers
 * a callback that points configFile at each loaded profile and reloads the entries. recordUse
 * matches a used stack against the entries and starts a timer. getActiveCooldowns turns live
 * timers into display entries, pruning expired ones and checking inventory counts to confirm that
 * the item was consumed, and onItemDropped cancels timers not yet confirmed. activeTimers and
 * activeStacks share the same keys and are always added to and removed from together.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public class CustomCooldownManager {
    private static CustomCooldownManager INSTANCE;

    private final List<CustomCooldownConfigEntry> configEntries = new ArrayList<>();
    
    /**
     * One running timer: endTime and startTime are epoch milliseconds, preUseTotal is the matching
     * item count taken before use, and verified turns true once that count is seen to drop.
     */
    private static class CooldownData {
        public long endTime;
        public long startTime;
        public int preUseTotal;
        public boolean verified;
        
        public CooldownData(long endTime, long startTime, int preUseTotal) {
            this.endTime = endTime;
            this.startTime = startTime;
            this.preUseTotal = preUseTotal;
            this.verified = false;
        }
    }
    /**
     * Keys have the form itemId + ":" + nameRegex, so an entry with no name gives a key like
     * "minecraft:golden_apple:"; activeStacks holds a copy of the used stack, which is later used
     * for counting and drawing.
     */
    private final Map<String, CooldownData> activeTimers = new ConcurrentHashMap<>();
    private final Map<String, class_1799> activeStacks = new ConcurrentHashMap<>();
    private File configFile;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private CustomCooldownManager() {}

    public static CustomCooldownManager getInstance() {
        if (INSTANCE == null) INSTANCE = new CustomCooldownManager();
        return INSTANCE;
    }

    /**
     * Until a profile-loaded callback has run, configFile stays null, so saveConfig does nothing
     * and loadConfig only rebuilds the default list in memory.
     */
    public void init(File configDir) {
        if (!configDir.exists()) configDir.mkdirs();
        File oldFile = new File(configDir, "custom_cooldowns.json");
        if (oldFile.exists()) {
            File globalDir = new File(configDir, "profiles/global");
            if (!globalDir.exists()) globalDir.mkdirs();
            oldFile.renameTo(new File(globalDir, "custom_cooldowns.json"));
        }
        ConfigManager.onProfileLoaded.add(profileDir -> {
            this.configFile = new File(profileDir, "custom_cooldowns.json");
            loadConfig();
        });
    }

    /**
     * With no profile file yet, the list starts over from a golden apple entry of 10 seconds,
     * which is written out. A file that parses to null leaves the current entries untouched.
     */
    public void loadConfig() {
        if (configFile == null || !configFile.exists()) {
            configEntries.clear();
            configEntries.add(new CustomCooldownConfigEntry("minecraft:golden_apple", "", "", 10.0f));
            saveConfig();
            return;
        }
        try (FileReader reader = new FileReader(configFile)) {
            Type type = new TypeToken<List<CustomCooldownConfigEntry>>(){}.getType();
            List<CustomCooldownConfigEntry> loaded = GSON.fromJson(reader, type);
            if (loaded != null) {
                configEntries.clear();
                configEntries.addAll(loaded);
            }
        } catch (Exception e) {
            AstrionLogger.engineError("Failed to load custom_cooldowns.json", e);
        }
    }

    public void saveConfig() {
        if (configFile == null) return;
        try {
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
            try (FileWriter writer = new FileWriter(configFile)) {
                GSON.toJson(configEntries, writer);
            }
        } catch (Exception e) {
            AstrionLogger.engineError("Failed to save custom_cooldowns.json", e);
        }
    }

    public List<CustomCooldownConfigEntry> getConfigEntries() {
        return configEntries;
    }

    /**
     * Adds up the counts of every inventory slot whose item and display name both equal the
     * target's; for example, slots holding 64 and 3 matching apples give 67, and a null player or
     * empty target gives 0.
     */
    public static int countItem(class_746 player, class_1799 target) {
        if (player == null || target == null || target.method_7960()) return 0;
        int count = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s != null && !s.method_7960() && s.method_7909() == target.method_7909() && s.method_7964().getString().equals(target.method_7964().getString())) {
                count += s.method_7947();
            }
        }
        return count;
    }

    public void recordUse(class_1799 stack, int preUseTotal) {
        if (stack == null || stack.method_7960()) return;
        String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        String name = stack.method_7964().getString();
        for (CustomCooldownConfigEntry entry : configEntries) {
            // A null, empty or ".*" name pattern matches any name; any other value must equal the
            // display name exactly, since no regex is evaluated.
            boolean nameMatches = entry.getNameRegex() == null || entry.getNameRegex().isEmpty() || entry.getNameRegex().equals(".*") || entry.getNameRegex().equals(name);
            if (entry.getItemRegex().equals(id) && nameMatches) {
                // Seconds become milliseconds by truncation, so 10.0 gives 10000 and 2.5 gives
                // 2500.
                long durationMs = (long) (entry.getCooldownSeconds() * 1000);
                long now = System.currentTimeMillis();
                long endTime = now + durationMs;
                String uniqueKey = id + ":" + (entry.getNameRegex() == null ? "" : entry.getNameRegex());
                CooldownData existing = activeTimers.get(uniqueKey);
                // A timer that is still running is not restarted: its start time, pre-use count
                // and stored stack are kept, and only endTime moves if the new end is later.
                if (existing == null || existing.endTime <= now) {
                    activeTimers.put(uniqueKey, new CooldownData(endTime, now, preUseTotal));
                    activeStacks.put(uniqueKey, stack.method_7972());
                } else {
                    existing.endTime = Math.max(existing.endTime, endTime);
                }
                // Only the first matching entry starts a timer.
                break;
            }
        }
    }

    public List<CooldownEntry> getActiveCooldowns() {
        List<CooldownEntry> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (var timer : activeTimers.entrySet()) {
            CooldownData data = timer.getValue();
            String key = timer.getKey();
            class_1799 stack = activeStacks.get(key);
            if (data.endTime > now && stack != null) {
                class_746 player = class_310.method_1551().field_1724;
                int currentTotal = countItem(player, stack);
                boolean cancelIfNotConsumed = CooldownHudModule.instance.settings.cancelIfNotConsumed.getValue();
                // With this setting on, a timer stays hidden until the count falls below
                // preUseTotal; if it has not fallen 1500 ms after the start, the timer is dropped,
                // e.g. preUseTotal 5, count still 5 at 1600 ms.
                if (cancelIfNotConsumed) {
                    if (!data.verified) {
                        if (currentTotal < data.preUseTotal) {
                            data.verified = true;
                        } else {
                            if (now - data.startTime > 1500) {
                                activeTimers.remove(key);
                                activeStacks.remove(key);
                            }
                            continue;
                        }
                    }
                } else {
                    // With the setting off, a count above the pre-use total within the first 1500
                    // ms cancels the timer.
                    if (now - data.startTime < 1500 && currentTotal > data.preUseTotal) {
                        activeTimers.remove(key);
                        activeStacks.remove(key);
                        continue;
                    }
                }
                // Falls back to 10 seconds when no entry produces this key, for example after the
                // entry has been edited.
                float totalSec = 10.0f;
                for (CustomCooldownConfigEntry cfg : configEntries) {
                    String cfgKey = cfg.getItemRegex() + ":" + (cfg.getNameRegex() == null ? "" : cfg.getNameRegex());
                    if (key.equals(cfgKey)) {
                        totalSec = cfg.getCooldownSeconds();
                        break;
                    }
                }
                // For example, an endTime 4200 ms ahead gives a remaining time of 4.2.
                float remaining = (data.endTime - now) / 1000.0f;
                result.add(new CooldownEntry(stack, remaining, totalSec, true));
            } else {
                activeTimers.remove(key);
                activeStacks.remove(key);
            }
        }
        return result;
    }

    /**
     * Unlike recordUse, this does not stop at the first match: it removes the timer for every
     * matching entry that has not yet been verified as consumed.
     */
    public void onItemDropped(class_1799 droppedStack) {
        if (droppedStack == null || droppedStack.method_7960()) return;
        String id = class_7923.field_41178.method_10221(droppedStack.method_7909()).toString();
        String name = droppedStack.method_7964().getString();
        for (CustomCooldownConfigEntry entry : configEntries) {
            boolean nameMatches = entry.getNameRegex() == null || entry.getNameRegex().isEmpty() || entry.getNameRegex().equals(".*") || entry.getNameRegex().equals(name);
            if (entry.getItemRegex().equals(id) && nameMatches) {
                 String uniqueKey = id + ":" + (entry.getNameRegex() == null ? "" : entry.getNameRegex());
                 CooldownData data = activeTimers.get(uniqueKey);
                 if (data != null && !data.verified) {
                     activeTimers.remove(uniqueKey);
                     activeStacks.remove(uniqueKey);
                 }
            }
        }
    }
}
