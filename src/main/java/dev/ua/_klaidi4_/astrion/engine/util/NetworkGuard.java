package dev.ua._klaidi4_.astrion.engine.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rate-limits repeated failing network requests, so a failed download is not
 * retried on every attempt and a single message is logged instead of a flood.
 * Each key waits a few minutes after a failure before it may be retried. If
 * enough failures happen in a row, the problem is treated as global (no
 * internet or the host is unreachable) and everything is paused together for
 * a couple of minutes.
 */
public final class NetworkGuard {
    private NetworkGuard() {}

    /**
     * A failed key may be retried 5 minutes after its last failure.
     */
    private static final long PER_KEY_COOLDOWN_MS = 5L * 60L * 1000L;
    private static final long GLOBAL_COOLDOWN_MS = 2L * 60L * 1000L;
    private static final int FAILURES_BEFORE_GLOBAL_PAUSE = 3;

    private static final Map<String, Long> lastFailureAt = new ConcurrentHashMap<>();
    private static final AtomicInteger recentFailureStreak = new AtomicInteger(0);
    private static volatile long globalPausedUntil = 0L;
    private static final AtomicBoolean loggedOfflineOnce = new AtomicBoolean(false);
    private static final AtomicBoolean loggedBackOnline = new AtomicBoolean(true);

    public static boolean canAttempt(String key) {
        long now = System.currentTimeMillis();
        // The global pause is checked first, so while it lasts every key is refused regardless of
        // its own history.
        if (now < globalPausedUntil) return false;
        Long last = lastFailureAt.get(key);
        return last == null || now - last >= PER_KEY_COOLDOWN_MS;
    }

    public static void reportSuccess(String key) {
        lastFailureAt.remove(key);
        // Any success resets the shared streak, so only consecutive failures across all keys lead
        // to a global pause.
        recentFailureStreak.set(0);
        // The "restored" message is logged once per outage and only after the offline message was
        // logged.
        if (loggedOfflineOnce.get() && loggedBackOnline.compareAndSet(false, true)) {
            AstrionLogger.modInfo("Connection restored, network assets are available again.");
        }
    }

    public static void reportFailure(String key) {
        long now = System.currentTimeMillis();
        lastFailureAt.put(key, now);
        int streak = recentFailureStreak.incrementAndGet();

        // From the third consecutive failure on, each further failure pushes the pause 2 minutes
        // past its own time.
        if (streak >= FAILURES_BEFORE_GLOBAL_PAUSE) {
            globalPausedUntil = now + GLOBAL_COOLDOWN_MS;
            // Clearing this arms the one-time "restored" message for the next success.
            loggedBackOnline.set(false);
            if (loggedOfflineOnce.compareAndSet(false, true)) {
                AstrionLogger.modInfo("No internet connection (or GitHub is unreachable) - cosmetics, cloud fonts, and background images are temporarily disabled. The rest of the mod's functionality works as usual. Retrying in a couple of minutes.");
            } else {
                AstrionLogger.modDebug("Network is still unreachable, pause extended (" + key + ")");
            }
        }
    }

    public static boolean isPaused() {
        return System.currentTimeMillis() < globalPausedUntil;
    }
}
