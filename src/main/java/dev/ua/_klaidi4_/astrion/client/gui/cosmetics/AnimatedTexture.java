/*
 * Shows an animated image as a single class_1043 texture whose pixels are swapped frame by frame.
 * The constructor converts every decoded GIF frame into a class_1011 image and adds the instance
 * to a shared static list. A per-tick call walks that list, and each texture moves forward by
 * however many frame delays the wall clock has passed. cleanup takes the texture off the list and
 * closes its frame images.
 */
package dev.ua._klaidi4_.astrion.client.gui.cosmetics;

import dev.ua._klaidi4_.astrion.engine.util.GifDecoder;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;

public class AnimatedTexture extends class_1043 {
    /**
     * Each instance adds itself here on construction and leaves only through cleanup;
     * CosmeticsManager ticks this list once per client tick.
     */
    public static final List<AnimatedTexture> ACTIVE_ANIMATIONS = new ArrayList<>();
    private final List<class_1011> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int currentFrame = 0;
    private long lastTickTime = 0;
    /**
     * Milliseconds gathered since the last frame change, so time left over carries into the next
     * frame instead of being dropped.
     */
    private long accumulator = 0;

    public AnimatedTexture(List<GifDecoder.GifFrame> gifFrames) {
        // The first frame is converted once for the super call and again in the loop below, so the
        // list's first image is a separate object from the one handed to the super constructor.
        super(convertToNativeImage(gifFrames.get(0).image));
        for (GifDecoder.GifFrame frame : gifFrames) {
            frames.add(convertToNativeImage(frame.image));
            delays.add(frame.delayMs);
        }
        lastTickTime = System.currentTimeMillis();
        ACTIVE_ANIMATIONS.add(this);
    }

    public static void tickAll() {
        for (AnimatedTexture tex : ACTIVE_ANIMATIONS) tex.tick();
    }

    public void tick() {
        // A single frame has nothing to animate, so no timing or upload work is done.
        if (frames.size() <= 1) return;
        long now = System.currentTimeMillis();
        long delta = now - lastTickTime;
        lastTickTime = now;
        accumulator += delta;

        int currentDelay = delays.get(currentFrame);
        boolean changed = false;

        // Several frames can be skipped in one tick after a long pause: with delays 100 and 50 ms
        // and 170 ms gathered on frame 0, the loop moves to frame 1 (70 left), then to frame 0 (20
        // left), and stops because 20 < 100.
        while (accumulator >= currentDelay) {
            accumulator -= currentDelay;
            currentFrame = (currentFrame + 1) % frames.size();
            currentDelay = delays.get(currentFrame);
            changed = true;
        }

        // Pixels are re-sent only when the frame index actually moved, so ticks that fall inside a
        // frame's delay cost nothing.
        if (changed) {
            this.method_23207();
            this.frames.get(currentFrame).method_4301(0, 0, 0, false);
        }
    }

    public void cleanup() {
        ACTIVE_ANIMATIONS.remove(this);
        for (class_1011 frame : frames) {
            try {
                // A frame that is the same object as method_4525() is left open; exceptions from
                // closing are swallowed so the other frames still get closed.
                if (frame != this.method_4525()) {
                    frame.close();
                }
            } catch (Exception ignored) {}
        }
        frames.clear();
    }

    private static class_1011 convertToNativeImage(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        class_1011 nativeImage = new class_1011(class_1011.class_1012.field_4997, w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                int a = (argb >> 24) & 0xff;
                int r = (argb >> 16) & 0xff;
                int g = (argb >> 8) & 0xff;
                int b = argb & 0xff;
                // Swaps the red and blue channels and keeps alpha and green in place: 0xFF112233
                // becomes 0xFF332211.
                int abgr = (a << 24) | (b << 16) | (g << 8) | r;
                nativeImage.method_4305(x, y, abgr);
            }
        }
        return nativeImage;
    }
}
