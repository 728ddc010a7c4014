/*
 * Refreshes the fonts index when NetworkGuard allows an attempt, then reads whatever index is on
 * disk and loads each listed font found in the cache. Missing fonts are fetched only if the index
 * itself came down in this call. download writes to a ".part" file and moves it over the target
 * only after the copy ends. The method is synchronized, so two calls cannot write the same cache
 * files at once.
 */
package dev.ua._klaidi4_.astrion.client.gui.fonts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.NetworkGuard;
import dev.ua._klaidi4_.astrion.util.Links;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads the GUI fonts ("inter", "inter-medium", "inter-semibold", "inter-bold", "icons") from the
 * asset host. The fonts index maps each font name to its file name under Links.FONTS_BASE; the
 * index and the files are kept in a cache folder, and whatever the cache holds is loaded when the
 * host can't be reached. Safe to call again: the renderer keeps fonts already loaded.
 */
public final class CloudFontManager {

    /**
     * The key under which NetworkGuard tracks failures and successes for font downloads.
     */
    private static final String NET_KEY = "fonts";

    private CloudFontManager() {}

    public static synchronized void initAndLoad(Renderer renderer) {
        if (renderer == null) return;
        File cacheDir = FabricLoader.getInstance().getGameDir().resolve("astrion").resolve("fonts_cache").toFile();
        File indexFile = new File(cacheDir, "fonts_index.json");
        // If the folder can't be made, the download below throws and the offline path is taken.
        if (!cacheDir.exists()) cacheDir.mkdirs();

        boolean online = false;
        if (NetworkGuard.canAttempt(NET_KEY)) {
            try {
                // The cached index is overwritten on each allowed attempt; online turns true only
                // when this succeeds.
                download(Links.FONTS_INDEX, indexFile);
                online = true;
            } catch (Exception e) {
                NetworkGuard.reportFailure(NET_KEY);
                AstrionLogger.modDebug("Fonts index unavailable, using the font cache: " + e.getMessage());
            }
        }
        // Reached when the download failed or was skipped and no earlier run left an index.
        if (!indexFile.exists()) {
            AstrionLogger.modWarn("No fonts available: the fonts index was never downloaded.");
            return;
        }

        try {
            JsonObject index = JsonParser.parseString(Files.readString(indexFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : index.entrySet()) {
                String fileName = entry.getValue().getAsString();
                // Only the last part of the name is kept, so "sub/inter.ttf" is fetched from
                // FONTS_BASE + "sub/inter.ttf" but cached as "inter.ttf".
                File fontFile = new File(cacheDir, new File(fileName).getName());
                // A cached file is reused as is; only files missing from the cache are fetched.
                if (online && !fontFile.exists()) {
                    try {
                        download(Links.FONTS_BASE + fileName, fontFile);
                    } catch (Exception e) {
                        NetworkGuard.reportFailure(NET_KEY);
                        AstrionLogger.modError("Failed to download font " + fileName, e);
                    }
                }
                // The key is the font name, e.g. "inter"; a failed download leaves no file, so
                // that font is skipped.
                if (fontFile.exists()) renderer.loadFontFromFile(entry.getKey(), fontFile);
            }
            // Reported even if single fonts failed above; those failures were reported first.
            if (online) NetworkGuard.reportSuccess(NET_KEY);
        } catch (Exception e) {
            // Malformed JSON or a non-string value stops the loop here; fonts loaded before it
            // stay loaded.
            AstrionLogger.modError("Failed to read the fonts index", e);
        }
    }

    private static void download(String address, File target) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setRequestProperty("User-Agent", "Astrion-Engine");
        conn.setConnectTimeout(5000);
        // Timeouts in milliseconds: 5 s to connect, 10 s for each read.
        conn.setReadTimeout(10000);
        // Any status other than 200 throws before anything is written to disk.
        if (conn.getResponseCode() != 200) throw new IllegalStateException("HTTP " + conn.getResponseCode() + " for " + address);
        File tmp = new File(target.getPath() + ".part");
        try (InputStream in = conn.getInputStream()) {
            Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // The partial file is removed so no broken ".part" file stays behind.
            tmp.delete();
            throw e;
        }
        // The target is replaced only after the whole body has been copied.
        Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
