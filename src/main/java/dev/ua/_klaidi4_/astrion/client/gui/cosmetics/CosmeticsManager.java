/*
 * Tracks which cosmetics exist and which one is equipped for each type, and loads their textures
 * on demand. A background fetch reads a JSON index from the network and falls back to a disk copy.
 * A daemon thread retries the network every 10 s while the last index load was offline. Texture
 * lookups return straight away: a miss starts a thread that reads the disk cache or downloads a
 * PNG or GIF. The result is registered on the client thread with both the Minecraft texture
 * manager and the engine renderer. Callers must keep asking on later frames until a lookup returns
 * a value.
 */
package dev.ua._klaidi4_.astrion.client.gui.cosmetics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.client.gui.fonts.CloudFontManager;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.GifDecoder;
import dev.ua._klaidi4_.astrion.engine.util.NetworkGuard;
import dev.ua._klaidi4_.astrion.util.Links;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

public class CosmeticsManager {

    /**
     * NetworkGuard key for the index request; texture downloads use their own per-texture cache
     * keys, so their failures are tracked apart.
     */
    private static final String NET_KEY_INDEX = "cosmetics_index";

    /**
     * Textures are stored under a subfolder named by each type's folder, next to index.json.
     */
    private static final File CACHE_DIR = FabricLoader.getInstance().getGameDir().resolve("astrion").resolve("cosmetics_cache").toFile();
    private static final File INDEX_CACHE_FILE = new File(CACHE_DIR, "index.json");

    // Мапы для хранения данных
    public static final Map<CosmeticType, Map<String, String>> AVAILABLE = new ConcurrentHashMap<>();
    /**
     * Holds one id per type, with "none" meaning nothing is equipped; the static block seeds every
     * enum value with "none".
     */
    private static final Map<CosmeticType, String> EQUIPPED = new ConcurrentHashMap<>();

    // Кеш текстур для Minecraft и рендерера движка
    private static final Map<String, class_2960> MC_CACHE = new ConcurrentHashMap<>();
    /**
     * Engine renderer image handles, keyed the same way as MC_CACHE, for example "CAPE_red".
     */
    private static final Map<String, Integer> NVG_CACHE = new ConcurrentHashMap<>();
    /**
     * Marks keys that already have a load in flight so repeated lookups do not start duplicate
     * threads; failures remove the mark, so the next lookup tries again.
     */
    private static final Map<String, Boolean> PENDING = new ConcurrentHashMap<>();

    // Глобальные флаги статуса
    public static boolean isLoaded = false;
    public static boolean isLoading = false;
    public static boolean isOfflineMode = false;

    static {
        // Goes straight to the network without asking NetworkGuard.canAttempt. On success it also
        // reports success for the "fonts" key and reloads cloud fonts before merging and saving
        // the index. An interrupt ends the loop.
        Thread offlineChecker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(10_000);
                    if (isOfflineMode) {
                        String json = tryFetchIndexFromNetwork();
                        if (json != null) {
                            NetworkGuard.reportSuccess("fonts");
                            CloudFontManager.initAndLoad(AstrionEngine.getInstance().getRenderer());
                            applyIndexJson(json);
                            saveIndexToDisk(json);
                            isOfflineMode = false;
                            AstrionLogger.modInfo("Connection restored! Cosmetics index updated.");
                        }
                    }
                } catch (InterruptedException ignored) { break; }
            }
        }, "Astrion-OfflineChecker");
        offlineChecker.setDaemon(true);
        offlineChecker.start();

        // Each type's map is insertion-ordered, and the "none" entry with its label goes in first,
        // so it stays first after index entries are merged.
        for (CosmeticType type : CosmeticType.values()) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("none", "Без предмета");
            AVAILABLE.put(type, map);
            EQUIPPED.put(type, "none");
        }
    }

    public static void init() {
        AstrionLogger.modInfo("Initializing CosmeticsManager...");
        // The cache folder is created before the async fetch, which may write index.json into it.
        if (!CACHE_DIR.exists()) CACHE_DIR.mkdirs();
        fetchCosmeticsIndexAsync();
        ClientTickEvents.END_CLIENT_TICK.register(client -> AnimatedTexture.tickAll());
    }

    /**
     * Clearing isLoaded lets the fetch guard pass again; if a fetch is still running, isLoading
     * makes this call do nothing.
     */
    public static void reload() {
        isLoaded = false;
        fetchCosmeticsIndexAsync();
    }

    public static String getEquipped(CosmeticType type) {
        return EQUIPPED.getOrDefault(type, "none");
    }

    public static void equip(CosmeticType type, String id) {
        // A null or empty id is stored as "none", so lookups never see an empty id from this path.
        EQUIPPED.put(type, id != null && !id.isEmpty() ? id : "none");
    }

    public static void fetchCosmeticsIndexAsync() {
        // Both flags are plain static booleans, so two threads calling at once can both pass this
        // check.
        if (isLoaded || isLoading) return;
        isLoading = true;
        new Thread(() -> {
            try {
                boolean loadedFromNetwork = false;
                if (NetworkGuard.canAttempt(NET_KEY_INDEX)) {
                    String json = tryFetchIndexFromNetwork();
                    if (json != null) {
                        applyIndexJson(json);
                        saveIndexToDisk(json);
                        loadedFromNetwork = true;
                        AstrionLogger.modDebug("Cosmetics index loaded successfully from GitHub!");
                    }
                }

                if (!loadedFromNetwork) {
                    String cached = readIndexFromDisk();
                    if (cached != null) {
                        applyIndexJson(cached);
                        AstrionLogger.modDebug("Cosmetics index loaded from local cache (offline).");
                    } else {
                        AstrionLogger.modDebug("Cosmetics index unavailable (offline, no local cache yet). Cosmetics list will be empty until a connection is available.");
                    }
                }
                // Set even when neither source gave an index, so later calls do nothing until
                // reload.
                isLoaded = true;
                isOfflineMode = !loadedFromNetwork;
            } finally {
                // Runs in finally, so a parse exception from applyIndexJson still clears
                // isLoading; isLoaded then stays false and a later call can try again.
                isLoading = false;
            }
        }).start();
    }

    /**
     * Returns the body only on HTTP 200, with 5 s connect and read timeouts, and reports every
     * result to NetworkGuard; any other status or exception gives null.
     */
    private static String tryFetchIndexFromNetwork() {
        try {
            URL url = new URL(Links.COSMETICS_INDEX);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "Astrion-Engine");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() == 200) {
                StringBuilder sb = new StringBuilder();
                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
                    char[] buf = new char[4096];
                    int r;
                    while ((r = reader.read(buf)) != -1) sb.append(buf, 0, r);
                }
                NetworkGuard.reportSuccess(NET_KEY_INDEX);
                return sb.toString();
            } else {
                NetworkGuard.reportFailure(NET_KEY_INDEX);
                return null;
            }
        } catch (Exception e) {
            NetworkGuard.reportFailure(NET_KEY_INDEX);
            return null;
        }
    }

    /**
     * Merges and never removes: {"capes":{"red":"Red Cape"}} adds or overwrites "red" in the CAPE
     * map, and types missing from the JSON are left alone. Values must be JSON strings, or
     * getAsString throws.
     */
    private static void applyIndexJson(String json) {
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        for (CosmeticType type : CosmeticType.values()) {
            if (root.has(type.folder)) {
                JsonObject items = root.getAsJsonObject(type.folder);
                for (Map.Entry<String, JsonElement> entry : items.entrySet()) {
                    AVAILABLE.get(type).put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }

    private static void saveIndexToDisk(String json) {
        try {
            if (!CACHE_DIR.exists()) CACHE_DIR.mkdirs();
            // Overwrites the whole cache file; a failure is only logged, and the in-memory index
            // is already applied.
            try (FileOutputStream fos = new FileOutputStream(INDEX_CACHE_FILE)) {
                fos.write(json.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            AstrionLogger.engineDebug("Failed to cache cosmetics index to disk (non-fatal).");
        }
    }

    /**
     * Returns null both when the file is missing and when reading fails, so callers treat the two
     * cases the same.
     */
    private static String readIndexFromDisk() {
        if (!INDEX_CACHE_FILE.exists()) return null;
        try {
            try (FileReader fr = new FileReader(INDEX_CACHE_FILE)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int r;
                while ((r = fr.read(buf)) != -1) sb.append(buf, 0, r);
                return sb.toString();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static class_2960 getPlayerCape(class_742 player) {
        // Only the player object equal to class_310.method_1551().field_1724 gets a cape; any
        // other player gets null.
        if (player != class_310.method_1551().field_1724) return null;
        String capeId = EQUIPPED.get(CosmeticType.CAPE);
        if ("none".equals(capeId) || capeId == null) return null;
        return getOrDownloadTextureMC(CosmeticType.CAPE, capeId);
    }

    public static Map<CosmeticType, class_2960> getPlayerCosmetics(class_742 player) {
        Map<CosmeticType, class_2960> textures = new HashMap<>();
        // Other players get an empty map, and types whose texture is still loading are left out
        // rather than mapped to null.
        if (player != class_310.method_1551().field_1724) return textures;

        for (CosmeticType type : CosmeticType.values()) {
            String id = EQUIPPED.get(type);
            if (!"none".equals(id)) {
                class_2960 tex = getOrDownloadTextureMC(type, id);
                if (tex != null) textures.put(type, tex);
            }
        }
        return textures;
    }

    public static class_2960 getOrDownloadTextureMC(CosmeticType type, String id) {
        if ("none".equals(id) || id == null) return null;
        // For a cape "red" the key is "CAPE_red", shared by both caches, PENDING and NetworkGuard.
        String cacheKey = type.name() + "_" + id;
        if (MC_CACHE.containsKey(cacheKey)) return MC_CACHE.get(cacheKey);
        downloadTexture(type, id, cacheKey);
        // A miss returns null and starts the load in the background; the texture appears on a
        // later call.
        return null;
    }

    public static int getOrDownloadTextureNVG(CosmeticType type, String id) {
        if ("none".equals(id) || id == null) return -1;
        String cacheKey = type.name() + "_" + id;
        if (NVG_CACHE.containsKey(cacheKey)) return NVG_CACHE.get(cacheKey);
        downloadTexture(type, id, cacheKey);
        // -1 means not ready, matching the null returned by the Minecraft-side lookup.
        return -1;
    }

    private static void downloadTexture(CosmeticType type, String id, String cacheKey) {
        if (PENDING.getOrDefault(cacheKey, false)) return;
        PENDING.put(cacheKey, true);

        new Thread(() -> {
            try {
                File pngFile = new File(new File(CACHE_DIR, type.folder), id + ".png");
                File gifFile = new File(new File(CACHE_DIR, type.folder), id + ".gif");

                // The disk cache is checked before NetworkGuard, so cached textures still load
                // while offline; PENDING stays set until registration clears it.
                if (pngFile.exists()) {
                    registerTextureFromBytes(type, id, cacheKey, Files.readAllBytes(pngFile.toPath()), false);
                    return;
                } else if (gifFile.exists()) {
                    registerTextureFromBytes(type, id, cacheKey, Files.readAllBytes(gifFile.toPath()), true);
                    return;
                }

                // Clearing PENDING here lets a later lookup check the guard again instead of
                // staying blocked.
                if (!NetworkGuard.canAttempt(cacheKey)) {
                    PENDING.remove(cacheKey);
                    return;
                }

                String baseUrl = Links.COSMETICS_BASE + type.folder + "/" + id;
                HttpURLConnection conn;
                boolean isGif = false;

                URL url = new URL(baseUrl + ".png");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "Astrion-Engine");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // Any status other than 200 for the PNG leads to a GIF request, and isGif is set
                // before knowing whether that request succeeds; the status check below decides.
                if (conn.getResponseCode() != 200) {
                    url = new URL(baseUrl + ".gif");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", "Astrion-Engine");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    isGif = true;
                }

                if (conn.getResponseCode() == 200) {
                    byte[] data;
                    try (InputStream is = conn.getInputStream()) {
                        data = readAllBytes(is);
                    }
                    NetworkGuard.reportSuccess(cacheKey);

                    // Saved before registration, so a later session reads the file from disk even
                    // if decoding fails now.
                    saveTextureToDisk(isGif ? gifFile : pngFile, data);

                    registerTextureFromBytes(type, id, cacheKey, data, isGif);
                } else {
                    NetworkGuard.reportFailure(cacheKey);
                    PENDING.remove(cacheKey);
                }
            } catch (Exception e) {
                NetworkGuard.reportFailure(cacheKey);
                PENDING.remove(cacheKey);
            }
        }).start();
    }

    private static void registerTextureFromBytes(CosmeticType type, String id, String cacheKey, byte[] data, boolean isGif) {
        // Animated textures get an "_anim" suffix, for example astrion:cosmetics/capes/red_anim
        // for a GIF and astrion:cosmetics/capes/red for a PNG.
        class_2960 textureId = new class_2960("astrion", "cosmetics/" + type.folder + "/" + id + (isGif ? "_anim" : ""));
        // Decoding and registration are posted to the client executor instead of running on the
        // download thread.
        class_310.method_1551().execute(() -> {
            try {
                if (isGif) {
                    List<GifDecoder.GifFrame> gifFrames = GifDecoder.readGif(data);
                    AnimatedTexture animTex = new AnimatedTexture(gifFrames);
                    class_310.method_1551().method_1531().method_4616(textureId, animTex);
                } else {
                    class_1011 image = class_1011.method_4309(new ByteArrayInputStream(data));
                    class_310.method_1551().method_1531().method_4616(textureId, new class_1043(image));
                }
                MC_CACHE.put(cacheKey, textureId);

                // The raw file bytes, PNG or GIF, go to the renderer as they are; flip sets the
                // position back to 0 and the limit to data.length so the whole file is readable.
                ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
                buffer.put(data);
                buffer.flip();

                int handle = AstrionEngine.getInstance().getRenderer().createImageFromMemory(buffer);
                NVG_CACHE.put(cacheKey, handle);
                // PENDING is cleared only after both caches are filled, so no new download starts
                // while a texture sits half-registered.
                PENDING.remove(cacheKey);
            } catch (Exception e) {
                AstrionLogger.engineError("Error parsing texture for " + id, e);
                PENDING.remove(cacheKey);
            }
        });
    }

    private static void saveTextureToDisk(File file, byte[] data) {
        try {
            File dir = file.getParentFile();
            if (!dir.exists()) dir.mkdirs();
            // Data goes to a ".part" file first and is then renamed, so a partial write never
            // appears under the final name; if the rename fails, the temp file is deleted and
            // nothing is cached.
            File tmp = new File(dir, file.getName() + ".part");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(data);
            }
            if (!tmp.renameTo(file)) tmp.delete();
        } catch (Exception e) {
            AstrionLogger.engineDebug("Failed to cache cosmetic texture to disk (non-fatal): " + file.getName());
        }
    }

    private static byte[] readAllBytes(InputStream is) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[16384];
        int nRead;
        while ((nRead = is.read(data, 0, data.length)) != -1) buffer.write(data, 0, nRead);
        return buffer.toByteArray();
    }

    public static JsonObject serializeEquipped() {
        JsonObject obj = new JsonObject();
        for (CosmeticType type : CosmeticType.values()) {
            // Keys are enum constant names such as "CAPE"; values are the stored ids, including
            // "none".
            obj.addProperty(type.name(), EQUIPPED.get(type));
        }
        return obj;
    }

    public static void deserializeEquipped(JsonObject obj) {
        for (CosmeticType type : CosmeticType.values()) {
            if (obj.has(type.name())) {
                // Types missing from the object keep their current id; present values are stored
                // as given, without the null or empty to "none" step that equip applies.
                EQUIPPED.put(type, obj.get(type.name()).getAsString());
            }
        }
    }
}
