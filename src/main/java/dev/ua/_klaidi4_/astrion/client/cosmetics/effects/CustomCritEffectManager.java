/*
 * Keeps all running crit effects in one static list, spawns new ones per entity or per rounded
 * position with a 100 ms throttle, and draws them each frame in onRender, dropping finished ones
 * as it goes. A single preview effect is kept separately for UI drawing and is recreated when its
 * id changes or after forcePreviewSpawn. A per-entity timestamp map answers whether the vanilla
 * crit should be suppressed for 500 ms after markPredictedPlayerCrit.
 */
package dev.ua._klaidi4_.astrion.client.cosmetics.effects;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

public class CustomCritEffectManager {

    /**
     * A copy-on-write list lets onRender remove finished effects while it iterates over them,
     * because each loop walks a snapshot.
     */
    private static final List<CustomCritEffect> activeEffects = new CopyOnWriteArrayList<>();

    public static void spawn(class_1297 target, String effectId) {
        // "none" means no effect is chosen.
        if (target == null || effectId == null || effectId.equals("none")) return;

        // The "entity_" prefix keeps entity keys apart from the "x,y,z" position keys in the
        // shared throttle map.
        String key = "entity_" + target.method_5628();
        long now = System.currentTimeMillis();
        // A second spawn for the same key less than 100 ms later is ignored: after a spawn at 1000
        // ms, one at 1080 is skipped and one at 1100 goes ahead.
        if (lastSpawnTimes.containsKey(key) && (now - lastSpawnTimes.get(key)) < 100L) return;
        lastSpawnTimes.put(key, now);

        CustomCritEffect effect = new TextureCritEffect(effectId);
        effect.onHit(target);
        activeEffects.add(effect);
    }

    /**
     * Both spawn methods share this map, and its entries are overwritten but not removed.
     */
    private static final Map<String, Long> lastSpawnTimes = new ConcurrentHashMap<>();

    // Entity IDs, для которых ванильный крит подавляется в течение SUPPRESSION_WINDOW_MS.
    private static final Map<Integer, Long> suppressedPlayerCrits = new ConcurrentHashMap<>();
    private static final long SUPPRESSION_WINDOW_MS = 500L;

    public static void markPredictedPlayerCrit(int entityId) {
        suppressedPlayerCrits.put(entityId, System.currentTimeMillis());
    }

    public static boolean isSuppressingVanillaFor(int entityId) {
        Long ts = suppressedPlayerCrits.get(entityId);
        if (ts == null) return false;
        // Expired entries are removed lazily when queried; since the test is strictly greater, a
        // gap of exactly 500 ms still suppresses.
        if (System.currentTimeMillis() - ts > SUPPRESSION_WINDOW_MS) {
            suppressedPlayerCrits.remove(entityId);
            return false;
        }
        return true;
    }

    public static void spawn(double x, double y, double z, String effectId) {
        if (effectId == null || effectId.equals("none")) return;

        // Дедупликация по позиции: если кто-то спавнил за последние 100мс, пропускаем второй вызов.
        String key = Math.round(x) + "," + Math.round(y) + "," + Math.round(z);
        long now = System.currentTimeMillis();
        // Positions are rounded to whole numbers, so (10.4, 64.6, -3.5) gives the key "10,65,-3"
        // and nearby hits within 100 ms count as one.
        if (lastSpawnTimes.containsKey(key) && (now - lastSpawnTimes.get(key)) < 100L) {
            return;
        }
        lastSpawnTimes.put(key, now);

        CustomCritEffect effect = new TextureCritEffect(effectId);
        effect.onHit(x, y, z);
        activeEffects.add(effect);
    }

    public static void onRender(class_4587 matrices, float tickDelta, class_4184 camera) {
        if (activeEffects.isEmpty()) return;
        try {
            for (CustomCritEffect effect : activeEffects) {
                if (effect.isFinished()) {
                    activeEffects.remove(effect);
                    continue;
                }
                effect.render(matrices, tickDelta, camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activeEffects.clear();
        }
    }

    private static CustomCritEffect previewEffect = null;
    private static String lastPreviewId = "none";
    private static long lastPreviewSpawnTime = 0;

    public static void forcePreviewSpawn() {
        lastPreviewSpawnTime = 0;
    }

    public static void renderPreview(class_4587 matrices, float tickDelta, String effectId, float uiYaw, float uiPitch) {
        if (effectId == null || effectId.equals("none")) return;

        long time = System.currentTimeMillis();
        // Once the preview's sparks have died it is not replaced on its own; it appears again only
        // when the id changes or forcePreviewSpawn sets the time to 0.
        boolean shouldSpawn = !effectId.equals(lastPreviewId) || previewEffect == null || lastPreviewSpawnTime == 0;

        if (shouldSpawn) {
            lastPreviewId = effectId;
            lastPreviewSpawnTime = time;
            previewEffect = new TextureCritEffect(effectId);
            // A null target makes the effect spawn preview-flagged sparks at (0, 1, 0).
            previewEffect.onHit((class_1297) null);
        }

        if (previewEffect != null) {
            // Защита стека матрицы
            boolean pushed = false;
            try {
                matrices.method_22903();
                pushed = true;
                // Mirrors the Y axis only for this draw; the pop in finally undoes it along with
                // the push.
                matrices.method_22905(1.0f, -1.0f, 1.0f);
                previewEffect.renderPreview(matrices, tickDelta, uiYaw, uiPitch);
            } catch (Exception e) {
                // ignore
            } finally {
                // Pops only when the push succeeded, so the matrix stack stays balanced.
                if (pushed) matrices.method_22909();
            }
        }
    }
}
