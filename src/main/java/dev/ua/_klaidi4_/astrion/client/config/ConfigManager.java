/*
 * Keeps client configuration as named profiles, each a folder under astrion/profiles in the game
 * directory holding metadata.json and modules.json, plus one client_settings.json shared by all
 * profiles for SETTINGS-category modules, the auto-apply flag and equipped cosmetics. init must
 * run first: it splits flat profile files into folders, builds metaCache from the folders, makes
 * sure "global" exists, then lets autoSwitchToCurrentIP perform the first load. load sets
 * activeProfileId, resets and refills modules, rereads the shared settings, sets hasLoaded and
 * calls the onProfileLoaded listeners. save writes nothing until hasLoaded is set, and
 * switchProfile and autoSwitchToCurrentIP save the outgoing profile before loading the next.
 */
package dev.ua._klaidi4_.astrion.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {

    /**
     * Pretty printing keeps the written JSON files readable and hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Root folder for all config files, resolved through the Fabric loader's game directory.
     */
    private static final Path ASTRION_DIR = FabricLoader.getInstance().getGameDir().resolve("astrion");
    private static final Path PROFILES_DIR = ASTRION_DIR.resolve("profiles");

    /**
     * Names the profile folder that save writes to; load and deleteProfile change it, and it is
     * public so other code can read it.
     */
    public static String activeProfileId = "global";
    /**
     * Keyed by profile id, which is also the folder name; filled by init from the folders on disk
     * and by createProfile, which adds entries before any folder exists.
     */
    private static final Map<String, ProfileMeta> metaCache = new HashMap<>();

    /**
     * Gate for save, so defaults held in memory before the first load never overwrite files on
     * disk.
     */
    private static boolean hasLoaded = false;
    /**
     * Null until the first autoSwitchToCurrentIP call, so that first call never returns early;
     * "singleplayer" stands for no server.
     */
    private static String lastConnectedIp = null;

    /**
     * Stored in client_settings.json rather than per profile; when false, autoSwitchToCurrentIP
     * only records the address.
     */
    public static final BooleanSetting autoApplyServerConfig
            = new BooleanSetting("name.config.auto_apply", "desc.config.auto_apply", true);

    /**
     * Called after every completed load with the active profile's folder.
     */
    public static final List<Consumer<File>> onProfileLoaded = new ArrayList<>();

    /**
     * In-memory copy of a profile's metadata.json; linkedIps are the server addresses that select
     * this profile automatically.
     */
    public static class ProfileMeta {
        public String id;
        public String displayName;
        public List<String> linkedIps = new ArrayList<>();

        public ProfileMeta(String id, String displayName) { this.id = id; this.displayName = displayName; }
    }

    private ConfigManager() {}

    public static void init() {
        AstrionLogger.modInfo("Initializing ConfigManager...");
        try {
            if (!Files.exists(PROFILES_DIR)) {
                Files.createDirectories(PROFILES_DIR);
            }

            // Migration pass: a flat "x.json" file in the profiles folder is split into
            // profiles/x/metadata.json and profiles/x/modules.json from its "metadata" and
            // "modules" objects.
            try (Stream<Path> stream = Files.list(PROFILES_DIR)) {
                stream.forEach(f -> {
                    if (Files.isRegularFile(f) && f.toString().endsWith(".json")) {
                        String id = f.getFileName().toString().replace(".json", "");
                        Path newDir = PROFILES_DIR.resolve(id);
                        try {
                            if (!Files.exists(newDir)) Files.createDirectories(newDir);

                            try (FileReader reader = new FileReader(f.toFile())) {
                                JsonObject rootObj = new JsonParser().parse(reader).getAsJsonObject();

                                if (rootObj.has("metadata")) {
                                    Path metaFile = newDir.resolve("metadata.json");
                                    try (FileWriter writer = new FileWriter(metaFile.toFile())) {
                                        GSON.toJson(rootObj.getAsJsonObject("metadata"), writer);
                                    }
                                }

                                if (rootObj.has("modules")) {
                                    Path modsFile = newDir.resolve("modules.json");
                                    try (FileWriter writer = new FileWriter(modsFile.toFile())) {
                                        GSON.toJson(rootObj.getAsJsonObject("modules"), writer);
                                    }
                                }
                            }
                            // Reached only if both writes succeeded; on any error the flat file
                            // stays and is tried again on the next start.
                            Files.deleteIfExists(f);
                            AstrionLogger.modInfo("Migrated profile " + id + " to folder structure.");
                        } catch (Exception e) {
                            AstrionLogger.modError("Failed to migrate profile " + id, e);
                        }
                    }
                });
            }

            // Rebuilt after migration so the folders just created are included.
            metaCache.clear();
            try (Stream<Path> stream = Files.list(PROFILES_DIR)) {
                stream.filter(Files::isDirectory)
                        .forEach(ConfigManager::readMetadata);
            }

            // Only the cache entry is made here; the global folder and its files are created when
            // load runs.
            if (!metaCache.containsKey("global")) {
                createProfile("global", Translator.get("ui.profiles.global"), false);
            }

            // This performs the first load; before it, save does nothing.
            autoSwitchToCurrentIP();

        } catch (IOException e) {
            AstrionLogger.modFatal("Failed to initialize ConfigManager", e);
        }
    }

    /**
     * Display name defaults to the folder name; a missing or unreadable metadata.json is ignored
     * and the profile is still cached with whatever fields were read before the error.
     */
    private static void readMetadata(Path dir) {
        String id = dir.getFileName().toString();
        ProfileMeta meta = new ProfileMeta(id, id);
        Path metaFile = dir.resolve("metadata.json");

        if (Files.exists(metaFile)) {
            try (FileReader reader = new FileReader(metaFile.toFile())) {
                JsonObject metaObj = new JsonParser().parse(reader).getAsJsonObject();
                if (metaObj.has("displayName")) meta.displayName = metaObj.get("displayName").getAsString();
                if (metaObj.has("ips")) {
                    for (JsonElement el : metaObj.getAsJsonArray("ips")) meta.linkedIps.add(el.getAsString());
                }
            } catch (Exception ignored) {}
        }
        metaCache.put(id, meta);
    }

    public static void autoSwitchToCurrentIP() {
        String currentIp = AstrionEngine.getInstance().getPlatform().getCurrentServerIP();
        // A null or empty address means no server, handled as "singleplayer".
        if (currentIp == null || currentIp.isEmpty()) currentIp = "singleplayer";

        if (!autoApplyServerConfig.getValue()) {
            lastConnectedIp = currentIp;
            return;
        }

        // Same server as last time: keep the current profile, including any profile the user
        // switched to by hand.
        if (currentIp.equals(lastConnectedIp)) return;
        lastConnectedIp = currentIp;

        // Saves the outgoing profile before another one is loaded over it.
        if (hasLoaded) save();

        // Singleplayer always uses global; linked addresses are not searched.
        if (currentIp.equals("singleplayer")) {
            load("global");
            return;
        }

        // Addresses match case-insensitively; if one address is linked to several profiles,
        // whichever HashMap iteration meets first wins.
        for (ProfileMeta meta : metaCache.values()) {
            for (String ip : meta.linkedIps) {
                if (currentIp.equalsIgnoreCase(ip)) {
                    load(meta.id);
                    return;
                }
            }
        }

        // No linked profile matched, so the server gets the global profile.
        load("global");
    }

    /**
     * Writes the active profile's metadata and modules, then rewrites the shared
     * client_settings.json from current memory.
     */
    public static void save() {
        if (!hasLoaded) return;

        try {
            Path profileDir = PROFILES_DIR.resolve(activeProfileId);
            writeMetadata(profileDir, getActiveMeta());

            // The profile file holds every module except SETTINGS ones; the category check is by
            // reference.
            JsonObject modsObj = ModuleSerializer.serialize(m -> m.getCategory() != Categories.SETTINGS).getAsJsonObject();
            try (FileWriter writer = new FileWriter(profileDir.resolve("modules.json").toFile())) {
                GSON.toJson(modsObj, writer);
            }

            Path settingsFile = ASTRION_DIR.resolve("client_settings.json");
            JsonObject settingsObj = new JsonObject();

            // SETTINGS modules go only to the shared file, so they stay the same across profile
            // switches.
            settingsObj.add("modules", ModuleSerializer.serialize(m -> m.getCategory() == Categories.SETTINGS));
            settingsObj.addProperty("autoApplyServerConfig", autoApplyServerConfig.getValue());

            settingsObj.add("cosmetics", CosmeticsManager.serializeEquipped());

            try (FileWriter writer = new FileWriter(settingsFile.toFile())) {
                GSON.toJson(settingsObj, writer);
            }

        } catch (Exception e) {
            AstrionLogger.modError("Failed to save profile: " + activeProfileId, e);
        }
    }

    /**
     * Writes one profile's metadata.json (display name and linked IPs), whichever profile it is.
     */
    public static void saveMetadata(ProfileMeta meta) {
        try {
            // Unlike save, this does not check hasLoaded, so it writes even before the first load.
            writeMetadata(PROFILES_DIR.resolve(meta.id), meta);
        } catch (IOException e) {
            AstrionLogger.modError("Failed to save profile: " + meta.id, e);
        }
    }

    /**
     * Creates the folder if needed and replaces the whole metadata.json; a null displayName is
     * written as JSON null by Gson's default serializer and read back by readMetadata as a
     * failure, leaving the folder name as display name.
     */
    private static void writeMetadata(Path profileDir, ProfileMeta meta) throws IOException {
        if (!Files.exists(profileDir)) Files.createDirectories(profileDir);

        JsonObject metaObj = new JsonObject();
        metaObj.addProperty("displayName", meta.displayName);
        JsonArray ipsArr = new JsonArray();
        meta.linkedIps.forEach(ipsArr::add);
        metaObj.add("ips", ipsArr);

        try (FileWriter writer = new FileWriter(profileDir.resolve("metadata.json").toFile())) {
            GSON.toJson(metaObj, writer);
        }
    }

    /**
     * Two paths: a missing folder creates a new profile from defaults and writes it at once; an
     * existing folder is read, with defaults for anything absent.
     */
    public static void load(String profileId) {
        // Set first so the save below writes into this profile's folder and getActiveMeta returns
        // its entry.
        activeProfileId = profileId;
        Path profileDir = PROFILES_DIR.resolve(profileId);

        if (!Files.exists(profileDir)) {
            try { Files.createDirectories(profileDir); } catch (IOException ignored) {}

            resetModulesInMemory(m -> m.getCategory() != Categories.SETTINGS);

            // Read before the save, so the save keeps the shared settings on disk; read again
            // after it, so a first start applies the settings it has just written.
            loadClientSettings();

            // Must be set before save, or save returns without writing the new profile's files.
            hasLoaded = true;
            save();

            loadClientSettings();
            notifyProfileLoaded();
            return;
        }

        Path modsFile = profileDir.resolve("modules.json");
        if (Files.exists(modsFile)) {
            try (FileReader reader = new FileReader(modsFile.toFile())) {
                JsonObject modsObj = new JsonParser().parse(reader).getAsJsonObject();
                // Reset before applying the file, so modules or settings absent from it get
                // defaults instead of the previous profile's values; the reset happens only after
                // parsing succeeded.
                resetModulesInMemory(m -> m.getCategory() != Categories.SETTINGS);
                ModuleSerializer.deserialize(modsObj, m -> m.getCategory() != Categories.SETTINGS);
                AstrionLogger.modInfo("Config loaded: " + profileId);
            } catch (Exception e) {
                AstrionLogger.modError("Load failed", e);
                // After the first successful load this writes the defaults over the unreadable
                // modules.json; before it, save does nothing and only memory is reset.
                resetCurrentProfileToDefaults();
            }
        } else {
            // Folder without modules.json: defaults only, written on the next save.
            resetModulesInMemory(m -> m.getCategory() != Categories.SETTINGS);
        }

        // Shared settings are reread on every load, after the profile modules.
        loadClientSettings();
        hasLoaded = true;
        notifyProfileLoaded();
    }

    /**
     * Each listener runs in list order inside its own try, so one failing listener is logged and
     * the rest still run.
     */
    private static void notifyProfileLoaded() {
        File profileDir = PROFILES_DIR.resolve(activeProfileId).toFile();
        for (Consumer<File> listener : onProfileLoaded) {
            try {
                listener.accept(profileDir);
            } catch (Exception e) {
                AstrionLogger.modError("Error in profile listener", e);
            }
        }
    }

    /**
     * A missing file changes nothing; each of the three keys is applied only when present, and a
     * read error leaves settings applied so far in place.
     */
    private static void loadClientSettings() {
        Path settingsFile = ASTRION_DIR.resolve("client_settings.json");
        if (Files.exists(settingsFile)) {
            try (FileReader reader = new FileReader(settingsFile.toFile())) {
                JsonObject rootObj = new JsonParser().parse(reader).getAsJsonObject();

                if (rootObj.has("modules"))
                    ModuleSerializer.deserialize(rootObj.getAsJsonObject("modules"), m -> m.getCategory() == Categories.SETTINGS);

                if (rootObj.has("autoApplyServerConfig"))
                    autoApplyServerConfig.setValue(rootObj.get("autoApplyServerConfig").getAsBoolean());

                if (rootObj.has("cosmetics"))
                    CosmeticsManager.deserializeEquipped(rootObj.getAsJsonObject("cosmetics"));

            } catch (Exception e) {
                AstrionLogger.modError("Failed to load client settings", e);
            }
        }
    }

    /**
     * No-op for the active profile; saves the current one only if it has a cache entry, then loads
     * the target even if it has no cache entry.
     */
    public static void switchProfile(String profileId) {
        if (activeProfileId.equals(profileId)) return;
        if (metaCache.containsKey(activeProfileId)) save();
        load(profileId);
    }

    public static void deleteProfile(String profileId) {
        // The global profile cannot be deleted, since it is the fallback everywhere.
        if (profileId.equals("global")) return;
        try {
            boolean wasActive = activeProfileId.equals(profileId);
            // Switched before deleting, so load is called directly below: switchProfile would now
            // return early and would also save into the deleted folder first.
            if (wasActive) activeProfileId = "global";

            Path dir = PROFILES_DIR.resolve(profileId);
            if (Files.exists(dir)) {
                try (Stream<Path> walk = Files.walk(dir)) {
                    // Reverse order puts children before their parent folders, so each folder is
                    // empty when deleted; results of File::delete are ignored.
                    walk.sorted(Comparator.reverseOrder())
                            .map(Path::toFile)
                            .forEach(File::delete);
                }
            }

            metaCache.remove(profileId);
            if (wasActive) load("global");

        } catch (IOException e) {
            AstrionLogger.modError("Failed to delete profile", e);
        }
    }

    public static void createProfile(String id, String displayName, boolean switchAfter) {
        // Any character other than letters, digits, dot and hyphen becomes an underscore, then
        // lowercase: "My Server!" becomes "my_server_".
        String safeId = id.replaceAll("[^a-zA-Z0-9.-]", "_").toLowerCase();
        // Rejects empty ids and ids of dots alone, such as "..", which as folder names would point
        // at the profiles folder or its parent.
        if (safeId.isEmpty() || safeId.matches("\\.+")) return;

        // An existing id keeps its cached entry and its display name.
        if (!metaCache.containsKey(safeId)) {
            metaCache.put(safeId, new ProfileMeta(safeId, displayName));
        }

        if (switchAfter) switchProfile(safeId);
    }

    /**
     * Resets enabled state, keybind and every setting to defaults for modules the filter accepts;
     * nothing is written to disk.
     */
    private static void resetModulesInMemory(Predicate<Module> filter) {
        for (Module module : AstrionEngine.getInstance().getModuleManager().getAll()) {
            if (!filter.test(module)) continue;

            module.setEnabled(module.isDefaultEnabled());
            module.resetKeybind();
            for (Setting<?> setting : module.getSettings()) setting.resetToDefault();
        }
    }

    /**
     * The save does nothing until some load has finished.
     */
    public static void resetCurrentProfileToDefaults() {
        resetModulesInMemory(m -> m.getCategory() != Categories.SETTINGS);
        save();
    }

    /**
     * A new list over the same ProfileMeta objects, so editing an entry changes the cache; order
     * is unspecified.
     */
    public static List<ProfileMeta> getAllProfiles() { return new ArrayList<>(metaCache.values()); }
    /**
     * The fallback is not cached, so changes made to it are lost.
     */
    public static ProfileMeta getActiveMeta() { return metaCache.getOrDefault(activeProfileId, new ProfileMeta("global", Translator.get("ui.profiles.global"))); }
}
