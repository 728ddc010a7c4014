/*
 * Loads fonts into a NanoVG context from classpath resources or from files and caches each
 * returned font id by name. A repeat load with a cached name returns the stored id without reading
 * anything, whatever path or context is passed. Font bytes are copied into direct buffers kept in
 * fontBuffers. Since the last argument to nvgCreateFontMem is 0, NanoVG does not free that memory,
 * so the list holds each buffer live while NanoVG may read it. Failures return -1 and cache
 * nothing, so a later call with the same name tries again.
 */
package dev.ua._klaidi4_.astrion.backend;

import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.nanovg.NanoVG;

public final class FontManager {

    /**
     * Font name to NanoVG font id; only successful loads are stored.
     */
    private static final Map<String, Integer> cache    = new HashMap<>();
    private static final List<ByteBuffer>     fontBuffers = new ArrayList<>();

    private FontManager() {}

    public static int loadFont(long vg, String fontName, String resourcePath) {

        if (cache.containsKey(fontName)) {
            return cache.get(fontName);
        }

        byte[] data = readResource(resourcePath);
        if (data == null) {
            AstrionLogger.engineError("Cannot find font resource: " + resourcePath);
            return -1;
        }

        // A direct buffer is used because NanoVG reads native memory. For a 1000-byte font, put
        // leaves position at 1000 and flip sets position 0 and limit 1000, so the whole font is
        // visible.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.put(data);
        buffer.flip();

        fontBuffers.add(buffer);

        int id = NanoVG.nvgCreateFontMem(vg, fontName, buffer, 0);

        if (id == -1) {
            AstrionLogger.engineError("NanoVG failed to load font: " + fontName);
            return -1;
        }

        cache.put(fontName, id);
        AstrionLogger.engineDebug("Loaded font: " + fontName + " (id=" + id + ") from " + resourcePath);
        return id;
    }

    public static int loadFontFromFile(long vg, String fontName, File file) {
        if (cache.containsKey(fontName)) {
            return cache.get(fontName);
        }

        try {
            byte[] data = Files.readAllBytes(file.toPath());
            ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
            buffer.put(data);
            buffer.flip();
            fontBuffers.add(buffer);

            int id = NanoVG.nvgCreateFontMem(vg, fontName, buffer, 0);
            if (id == -1) {
                AstrionLogger.engineError("NanoVG failed to load font from file: " + fontName);
                return -1;
            }
            cache.put(fontName, id);
            AstrionLogger.engineDebug("Loaded font from file: " + fontName + " (id=" + id + ") from " + file.getAbsolutePath());
            return id;
        } catch (IOException e) {
            AstrionLogger.engineError("Cannot read font file: " + file.getAbsolutePath(), e);
            return -1;
        }
    }

    public static int get(String fontName) {
        // Returns -1 for unknown names, the same sentinel the loaders use for failure.
        return cache.getOrDefault(fontName, -1);
    }

    public static boolean isLoaded(String fontName) {
        return cache.containsKey(fontName);
    }

    /** Очищает только кэш */
    public static void clear() {
        // Buffers stay referenced, so fonts already handed to NanoVG keep their memory. A later
        // load of the same name reads the data again and creates a new font.
        cache.clear();
        AstrionLogger.engineDebug("FontManager cache cleared.");
    }

    public static void destroy() {
        cache.clear();
        // Dropping the buffers frees their memory for collection, so this must only run once
        // NanoVG no longer uses those fonts.
        fontBuffers.clear();
        AstrionLogger.engineDebug("FontManager destroyed and memory cleared.");
    }

    // ─── Util ─────────────────────────────────────────────────────────

    public static byte[] readResource(String resourcePath) {
        // Class-relative lookup: a path without a leading slash resolves inside this class's
        // package, and one with a slash from the classpath root. A missing resource gives a null
        // stream and so a null result.
        try (InputStream is = FontManager.class.getResourceAsStream(resourcePath)) {
            if (is == null) return null;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until end of stream; an IOException also yields null.
            while ((read = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            AstrionLogger.engineError("Error reading resource " + resourcePath, e);
            return null;
        }
    }
}
