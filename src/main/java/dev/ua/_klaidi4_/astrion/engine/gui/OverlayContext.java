/*
 * Queues drawing to run after the main pass: drawDeferred runs the single deferredRender slot
 * first, then each queued runnable in insertion order, then empties both.
 */
package dev.ua._klaidi4_.astrion.engine.gui;

import java.util.ArrayList;
import java.util.List;

public class OverlayContext {
    public static Runnable deferredRender = null;
    private static final List<Runnable> deferredRenders = new ArrayList<>();

    public static void defer(Runnable r) {
        deferredRenders.add(r);
    }

    public static void drawDeferred() {
        if (deferredRender != null) {
            deferredRender.run();
            deferredRender = null;
        }
        for (Runnable r : deferredRenders) {
            r.run();
        }
        deferredRenders.clear();
    }
}
