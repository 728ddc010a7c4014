/*
 * Loads player skins on demand and caches one result per lower-cased username. A second map marks
 * names with a fetch in flight so that only one download runs per name. Downloaded bytes are
 * decoded in the fetch callback, then handed to the client's executor to register them as a
 * texture. A Steve or Alex texture is used when there is no data or something fails. Each outcome,
 * fallback included, is cached for good, so a name is fetched at most once.
 */
package dev.ua._klaidi4_.astrion.client.utils;

import dev.ua._klaidi4_.astrion.engine.util.SkinUtils;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class SkinFetcher {
    public static final class SkinResult {
        public final class_2960 texture;
        public final boolean slim;
        public final boolean isFallback;
        SkinResult(class_2960 texture, boolean slim, boolean isFallback) {
            this.texture = texture;
            this.slim = slim;
            this.isFallback = isFallback;
        }
    }

    /**
     * Results are stored here only after the texture is registered or a fallback is chosen, so
     * getCached returns null while a fetch is still running.
     */
    private static final Map<String, SkinResult> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> PENDING = new ConcurrentHashMap<>();

    private SkinFetcher() {}

    public static SkinResult getCached(String username) {
        return CACHE.get(key(username));
    }

    public static void fetchAsync(String username, Consumer<SkinResult> callback) {
        if (username == null || username.isEmpty()) return;
        String k = key(username);
        SkinResult cached = CACHE.get(k);
        if (cached != null) {
            if (callback != null) callback.accept(cached);
            return;
        }
        
        // Only the first request for a name starts a download. A later request made while it is in
        // flight returns here without calling its own callback.
        if (PENDING.putIfAbsent(k, true) != null) return;
        
        SkinUtils.fetchSkinAsync(username, png -> {
            if (png == null || png.length == 0) {
                SkinResult result = fallback(username);
                CACHE.put(k, result);
                PENDING.remove(k);
                if (callback != null) class_310.method_1551().execute(() -> callback.accept(result));
                return;
            }
            
            try {
                class_1011 image = class_1011.method_4309(new ByteArrayInputStream(png));
                boolean slim = detectSlim(image);
                class_2960 id = new class_2960("astrion", "skins/" + sanitize(username));
                // The texture is registered inside the client's executor. The cache and pending
                // updates happen there as well, so getCached can only return a result whose
                // texture is already registered.
                class_310.method_1551().execute(() -> {
                    SkinResult result;
                    try {
                        class_310.method_1551().method_1531().method_4616(id, new class_1043(image));
                        result = new SkinResult(id, slim, false);
                    } catch (Throwable t) {
                        result = fallback(username);
                    }
                    CACHE.put(k, result);
                    PENDING.remove(k);
                    if (callback != null) callback.accept(result);
                });
            } catch (Throwable t) {
                SkinResult result = fallback(username);
                CACHE.put(k, result);
                PENDING.remove(k);
                if (callback != null) class_310.method_1551().execute(() -> callback.accept(result));
            }
        });
    }

    private static boolean detectSlim(class_1011 image) {
        try {
            // Only 64×64 images are checked, so any other size counts as wide. If pixel (54, 20)
            // is fully transparent, the skin is treated as slim.
            if (image.method_4307() != 64 || image.method_4323() != 64) return false;
            int col = image.method_4315(54, 20);
            int a = (col >> 24) & 0xFF;
            return a == 0;
        } catch (Throwable ignored) {}
        return false;
    }

    private static SkinResult fallback(String username) {
        // floorMod keeps the parity at 0 or 1 even for negative hash codes. For example, a hash of
        // −3 gives 1, which selects the slim Alex texture.
        boolean slim = Math.floorMod(username.toLowerCase().hashCode(), 2) == 1;
        class_2960 id = slim
                ? new class_2960("minecraft", "textures/entity/player/slim/alex.png")
                : new class_2960("minecraft", "textures/entity/player/wide/steve.png");
        return new SkinResult(id, slim, true);
    }

    private static String key(String username) {
        return username.toLowerCase();
    }

    private static String sanitize(String username) {
        // Every character outside A–Z, a–z, 0–9 and underscore becomes an underscore before
        // lower-casing, so "Bob-1" becomes "bob_1". Names that differ only in such characters
        // share the same texture id.
        return username.replaceAll("[^a-zA-Z0-9_]", "_").toLowerCase();
    }
}
