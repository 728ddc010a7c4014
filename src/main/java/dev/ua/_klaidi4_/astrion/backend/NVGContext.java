/*
 * Keeps a single static NanoVG GL3 context handle, with -1 meaning none exists. init must run
 * before get, which throws while no context exists; a second init without destroy also throws.
 * destroy does nothing when there is no context and resets the handle to -1, so init can run again
 * afterwards.
 */
package dev.ua._klaidi4_.astrion.backend;

import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import org.lwjgl.nanovg.NanoVGGL3;

public final class NVGContext {

    private static long handle = -1;

    private NVGContext() {}

    public static void init() {
        if (handle != -1) {
            AstrionLogger.engineWarn("NVGContext init called, but it is already initialized!");
            throw new IllegalStateException("NVGContext already initialized");
        }
        // Created with antialiasing enabled.
        handle = NanoVGGL3.nvgCreate(NanoVGGL3.NVG_ANTIALIAS);
        // nvgCreate returns a NULL pointer on failure
        if (handle == 0L) {
            // Resets the 0 result to -1 so isInitialized stays false and a later init may retry.
            handle = -1;
            AstrionLogger.engineError("Failed to create NanoVG GL3 context!");
            throw new RuntimeException("Failed to create NanoVG context");
        }
        AstrionLogger.engineInfo("Created NVGContext successfully (handle=" + handle + ")");
    }

    public static void destroy() {
        if (handle == -1) return;
        NanoVGGL3.nvgDelete(handle);
        handle = -1;
        AstrionLogger.engineInfo("Destroyed NVGContext");
    }

    public static long get() {
        if (handle == -1) {
            AstrionLogger.engineError("Attempted to get NVGContext handle before initialization!");
            throw new IllegalStateException(
                "NVGContext not initialized. Call NVGContext.init() first.");
        }
        return handle;
    }

    public static boolean isInitialized() {
        return handle != -1;
    }
}
