/*
 * Turns an image URL into a renderer image handle without blocking the caller. getOrDownload
 * returns a stored handle or -1. On a miss it starts a worker thread that reads a hashed file from
 * the webcache folder, or otherwise downloads over HTTP and writes that file. Either way the bytes
 * reach registerImage, which creates the image on the client thread and stores the handle.
 * NVG_CACHE holds finished handles and PENDING marks URLs with work in flight. Every failure path
 * clears PENDING, so a later call tries again.
 */
package dev.ua._klaidi4_.astrion.client.gui.theme;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.NetworkGuard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public class WebImageLoader {
    private static final File CACHE_DIR =
            FabricLoader.getInstance().getGameDir().resolve("astrion").resolve("webcache").toFile();

    /**
     * Handles stay for the rest of the session, since nothing here removes them.
     */
    private static final Map<String, Integer> NVG_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> PENDING = new ConcurrentHashMap<>();

    public static int getOrDownload(String urlStr) {
        Integer cached = NVG_CACHE.get(urlStr);
        if (cached != null) return cached;
        // A URL that is already being read or downloaded gets -1 without a second thread being
        // started.
        if (PENDING.getOrDefault(urlStr, false)) return -1;

        File diskCacheFile = cacheFileFor(urlStr);

        if (diskCacheFile.exists()) {
            PENDING.put(urlStr, true);
            new Thread(() -> loadFromDisk(urlStr, diskCacheFile)).start();
            return -1;
        }

        // NetworkGuard is only consulted for network fetches. When it refuses, PENDING is not set,
        // so the next call asks it again.
        if (!NetworkGuard.canAttempt(urlStr)) return -1;

        PENDING.put(urlStr, true);
        new Thread(() -> downloadAndCache(urlStr, diskCacheFile)).start();
        return -1;
    }

    private static void loadFromDisk(String urlStr, File file) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            registerImage(urlStr, data);
        } catch (Exception e) {
            AstrionLogger.engineDebug("Could not read cached image " + file.getName() + ", will retry download.");
            // Deleting the unreadable file makes the next getOrDownload miss the disk cache and
            // fall through to a download.
            file.delete();
            PENDING.remove(urlStr);
        }
    }

    private static void downloadAndCache(String urlStr, File diskCacheFile) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "Astrion-Engine");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            if (conn.getResponseCode() == 200) {
                byte[] data;
                try (InputStream is = conn.getInputStream()) {
                    data = readAllBytes(is);
                }
                NetworkGuard.reportSuccess(urlStr);
                // The file is written before registration, so the disk copy exists even if image
                // creation goes wrong later. A failed write is only logged.
                saveToDisk(diskCacheFile, data);
                registerImage(urlStr, data);
            } else {
                NetworkGuard.reportFailure(urlStr);
                PENDING.remove(urlStr);
            }
        } catch (Exception e) {
            NetworkGuard.reportFailure(urlStr);
            PENDING.remove(urlStr);
        }
    }

    private static void registerImage(String urlStr, byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.put(data);
        buffer.flip();

        // Image creation must happen on the render thread
        class_310.method_1551().execute(() -> {
            int handle = AstrionEngine.getInstance().getRenderer().createImageFromMemory(buffer);
            NVG_CACHE.put(urlStr, handle);
            // PENDING is cleared only after the handle is stored, so a concurrent getOrDownload
            // never sees both entries missing and starts a duplicate load.
            PENDING.remove(urlStr);
        });
    }

    private static void saveToDisk(File file, byte[] data) {
        try {
            if (!CACHE_DIR.exists()) CACHE_DIR.mkdirs();

            // Write to a temporary file first so a partial write never looks like a valid cache entry
            File tmp = new File(file.getParentFile(), file.getName() + ".part");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(data);
            }
            // If the rename fails, the partial file is dropped. The image is still registered from
            // memory, just not cached on disk.
            if (!tmp.renameTo(file)) tmp.delete();
        } catch (Exception e) {
            AstrionLogger.engineDebug("Failed to cache image to disk (non-fatal): " + file.getName());
        }
    }

    private static File cacheFileFor(String urlStr) {
        String ext = ".img";
        int dot = urlStr.lastIndexOf('.');
        // The dot must come after the last slash, so a dot in the host name is ignored. A URL
        // ending in /ui/discord.png yields .png and one ending in /ui/file yields .img. A tail
        // like .png?x=1 is eight characters, which is too long, so it also yields .img.
        if (dot != -1 && dot > urlStr.lastIndexOf('/')) {
            String candidate = urlStr.substring(dot);
            if (candidate.length() <= 6) ext = candidate;
        }
        return new File(CACHE_DIR, hash(urlStr) + ext);
    }

    private static String hash(String s) {
        try {
            // The 16 MD5 digest bytes, at two hex digits each, give a 32-character file name. If
            // MD5 or UTF-8 is unavailable, the String hash code in hex is used instead.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    private static byte[] readAllBytes(InputStream is) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        // Reads in 16 KiB chunks until the end of the stream, keeping the whole body in memory.
        byte[] data = new byte[16384];
        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toByteArray();
    }
}
