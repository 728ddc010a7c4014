/*
 * Turns each status effect into an image handle from the Renderer, loading the effect's PNG from
 * the game's resources on first request and caching the handle for later calls. A time window
 * limits how many new loads happen at once: up to four loads per 5 ms window, and calls over the
 * limit get -1 without being cached, so they are tried again later. Failed loads are cached as -1
 * for good. The fields are static and unsynchronized, so calls are expected from one thread.
 */
package dev.ua._klaidi4_.astrion.client.utils;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_7923;

public class EffectIconCache {
    /**
     * Holds both real handles and -1 for effects whose texture could not be loaded, so a failing
     * effect is never retried.
     */
    private static final Map<class_1291, Integer> handles = new HashMap<>();
    
    private static int loadsThisFrame = 0;
    private static long lastFrameTime = 0;
    private static final int MAX_LOADS_PER_FRAME = 4;

    public static int getIconHandle(Renderer renderer, class_1291 effect) {
        if (handles.containsKey(effect)) return handles.get(effect);

        long now = System.nanoTime();
        // A window lasts 5 ms from the first call after the previous one expired. Refused calls do
        // not move it, so at most four loads happen in any such window.
        if (now - lastFrameTime > 5_000_000) {
            lastFrameTime = now;
            loadsThisFrame = 0;
        }
        
        if (loadsThisFrame >= MAX_LOADS_PER_FRAME) {
            return -1;
        }
        
        if (renderer != null) {
            try {
                // The texture path is built from the effect's id: its first part becomes the
                // namespace and its second part is placed between "textures/mob_effect/" and
                // ".png".
                class_2960 effectId = class_7923.field_41174.method_10221(effect);
                class_2960 textureId = new class_2960(effectId.method_12836(), "textures/mob_effect/" + effectId.method_12832() + ".png");
                
                class_3298 resource = class_310.method_1551().method_1478().method_14486(textureId).orElse(null);
                
                InputStream stream = resource.method_14482();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int nRead;
                byte[] data = new byte[1024];
                while ((nRead = stream.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }
                buffer.flush();
                byte[] bytes = buffer.toByteArray();

                int handle = renderer.loadImageFromMemory("effect_" + effectId.toString(), bytes);
                handles.put(effect, handle);
                loadsThisFrame++;
                return handle;
            } catch (Exception e) {
                // Any failure in the lookup, read or upload lands here. Failures do not count
                // against the per-window limit.
                handles.put(effect, -1);
                return -1;
            }
        }
        // A null renderer yields -1 without caching, so the effect is tried again once a renderer
        // is passed.
        return -1;
    }
}
