/*
 * Implements the engine's Renderer on a NanoVG context fetched from NVGContext, turning shape,
 * gradient, text, image, scissor and font calls into NanoVG path and paint commands. beginFrame
 * records the current GL bindings, binds a renderer-owned vertex array and starts a NanoVG frame.
 * endFrame flushes NanoVG and hands the recorded bindings to the platform to restore, so drawing
 * calls belong between the two. Colors go into two reused NVGColor structs and gradients or image
 * patterns into one reused NVGPaint, each filled just before the call that consumes it. Text
 * widths and line heights are memoized in size-bounded LRU maps, and loaded image handles in an
 * unbounded map keyed by path or caller key.
 */
package dev.ua._klaidi4_.astrion.backend;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.nanovg.NVGColor;
import org.lwjgl.nanovg.NVGPaint;
import org.lwjgl.nanovg.NanoVG;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.nanovg.NanoVG.NVG_ALIGN_LEFT;
import static org.lwjgl.nanovg.NanoVG.NVG_ALIGN_TOP;
import static org.lwjgl.nanovg.NanoVG.NVG_CW;
import static org.lwjgl.nanovg.NanoVG.NVG_ROUND;

public class NVGRenderer implements Renderer {

    /**
     * Query enums passed to RenderAPI.getInteger in beginFrame, so the bindings active before the
     * frame can be handed back for restoration in endFrame.
     */
    private static final int GL_VERTEX_ARRAY_BINDING = 0x85B5;
    private static final int GL_ARRAY_BUFFER_BINDING = 0x8894;
    private static final int GL_ELEMENT_ARRAY_BUFFER_BINDING = 0x8895;
    private static final int GL_CURRENT_PROGRAM = 0x8B8D;
    private static final int GL_ACTIVE_TEXTURE = 0x84E0;
    private static final int GL_TEXTURE_BINDING_2D = 0x8069;

    /**
     * Scratch colors shared by every draw call; color2 exists because gradient calls take two
     * colors in one NanoVG call and both must stay valid together.
     */
    private final NVGColor color  = NVGColor.create();
    private final NVGColor color2 = NVGColor.create();

    /**
     * Filled by gradient and image-pattern calls right before nvgFillPaint; its contents only hold
     * until the next such call.
     */
    private final NVGPaint paint  = NVGPaint.create();

    /**
     * Static, so one vertex array is shared by all instances; 0 means it has not been created yet.
     */
    private static int safeVao = 0;

    /**
     * Creates a GL object, so it needs a current GL context; beginFrame is its only caller.
     */
    private static void ensureSafeVao() {
        if (safeVao == 0) safeVao = RenderAPI.genVertexArrays();
    }

    /**
     * Cache key for line height. hashCode dereferences name, so a null font name throws here;
     * equality uses Float.compare, so 0.0f and -0.0f are distinct keys even though both hash to
     * the same bucket.
     */
    private static class FontKey {
        final String name;
        final float size;
        FontKey(String name, float size) { this.name = name; this.size = size; }
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FontKey fontKey = (FontKey) o;
            return Float.compare(fontKey.size, size) == 0 && name.equals(fontKey.name);
        }
        @Override public int hashCode() {
            int result = name.hashCode();
            result = 31 * result + (size != 0.0f ? Float.floatToIntBits(size) : 0);
            return result;
        }
    }

    /**
     * Cache key for measured width. text and fontName must be non-null, since equals and hashCode
     * dereference both.
     */
    private static class TextKey {
        final String text;
        final float size;
        final String fontName;
        TextKey(String text, float size, String fontName) {
            this.text = text; this.size = size; this.fontName = fontName;
        }
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TextKey textKey = (TextKey) o;
            return Float.compare(textKey.size, size) == 0 && text.equals(textKey.text) && fontName.equals(textKey.fontName);
        }
        @Override public int hashCode() {
            int result = text.hashCode();
            result = 31 * result + (size != 0.0f ? Float.floatToIntBits(size) : 0);
            result = 31 * result + fontName.hashCode();
            return result;
        }
    }

    /**
     * The true access-order flag makes this an LRU map: each lookup refreshes an entry, and
     * removeEldestEntry drops the least recently used one once a put pushes the size past 2000.
     */
    private final Map<TextKey, Float> textWidthCache = new LinkedHashMap<TextKey, Float>(2000, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<TextKey, Float> eldest) { return size() > 2000; }
    };
    /**
     * Same LRU scheme as the width cache, capped at 100 font and size pairs.
     */
    private final Map<FontKey, Float> textHeightCache = new LinkedHashMap<FontKey, Float>(100, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<FontKey, Float> eldest) { return size() > 100; }
    };

    /**
     * Maps a resource path or caller key to a NanoVG image handle; -1 records a failed load so it
     * is not retried. Entries leave only through deleteImage.
     */
    private final Map<String, Integer> imageCache = new HashMap<>();

    /**
     * Sum of all translate offsets since beginFrame resets them.
     */
    private float accTranslateX = 0f;
    private float accTranslateY = 0f;

    @Override
    public void beginFrame(int width, int height, float devicePixelRatio) {


        // Read before safeVao is bound, since binding it changes the vertex array binding being
        // recorded.
        previousVao = RenderAPI.getInteger(GL_VERTEX_ARRAY_BINDING);
        previousVbo = RenderAPI.getInteger(GL_ARRAY_BUFFER_BINDING);
        previousEbo = RenderAPI.getInteger(GL_ELEMENT_ARRAY_BUFFER_BINDING);
        previousProgram = RenderAPI.getInteger(GL_CURRENT_PROGRAM);
        previousActiveTexture = RenderAPI.getInteger(GL_ACTIVE_TEXTURE);
        previousTexture = RenderAPI.getInteger(GL_TEXTURE_BINDING_2D);



        // The caller's vertex array stays untouched while NanoVG renders, because this renderer's
        // own VAO is bound instead; the caller's is rebound in endFrame.
        ensureSafeVao();
        RenderAPI.bindVertexArray(safeVao);

        // nvgBeginFrame resets NanoVG's transform to identity, so the accumulators are zeroed to
        // match.
        accTranslateX = 0f;
        accTranslateY = 0f;
        NanoVG.nvgBeginFrame(vg(), width, height, devicePixelRatio);
    }

    @Override
    public void endFrame() {

        // Flushes the batched frame to GL; restoring state has to follow it, or the flush would
        // run with the caller's bindings.
        NanoVG.nvgEndFrame(vg());

        // Argument order differs from field order: texture comes before active texture.
        AstrionEngine.getInstance().getPlatform().restoreRenderState(
                previousVao, previousVbo, previousEbo, previousProgram, previousTexture, previousActiveTexture
        );
    }

    @Override
    public void translate(float x, float y) {
        // Example: translate(10, 5) then translate(-3, 0) gives getTranslateX 7 and getTranslateY
        // 5.
        accTranslateX += x;
        accTranslateY += y;
        NanoVG.nvgTranslate(vg(), x, y);
    }

    @Override
    public float getTranslateX() { return accTranslateX; }

    @Override
    public float getTranslateY() { return accTranslateY; }

    // -------------------------------------------------------------------------
    // Фигуры
    // -------------------------------------------------------------------------

    @Override
    public void drawRect(float x, float y, float w, float h, int argb) {
        // Every solid shape follows the same order: start a path, add geometry, set the fill
        // color, fill.
        long vg = vg();
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgRect(vg, x, y, w, h);
        NanoVG.nvgFillColor(vg, toNVGColor(argb, color));
        NanoVG.nvgFill(vg);
    }

    @Override
    public void drawRoundedRect(float x, float y, float w, float h, float radius, int argb) {
        long vg = vg();
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgRoundedRect(vg, x, y, w, h, radius);
        NanoVG.nvgFillColor(vg, toNVGColor(argb, color));
        NanoVG.nvgFill(vg);
    }

    @Override
    public void drawRoundedRectGradient(float x, float y, float w, float h, float radius, int argbTop, int argbBottom) {
        long vg = vg();
        // Vertical gradient from the top edge y to the bottom edge y + h; the two colors go into
        // separate structs because both are read by this one call.
        NanoVG.nvgLinearGradient(vg, x, y, x, y + h,
                toNVGColor(argbTop, color),
                toNVGColor(argbBottom, color2),
                paint);
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgRoundedRect(vg, x, y, w, h, radius);
        NanoVG.nvgFillPaint(vg, paint);
        NanoVG.nvgFill(vg);
    }

    @Override
    public void drawBorder(float x, float y, float w, float h, float radius, float thickness, int argb) {
        long vg = vg();
        NanoVG.nvgBeginPath(vg);
        // A stroke is centered on its path, so the path is inset by half the thickness to keep the
        // stroke inside the box: x = 0, w = 100, thickness 4 gives a path from 2 to 98 and a
        // stroke covering 0 to 100. The radius shrinks by the same half and is clamped at 0.
        NanoVG.nvgRoundedRect(vg, x + thickness / 2, y + thickness / 2,
                w - thickness, h - thickness, Math.max(0, radius - thickness / 2));
        NanoVG.nvgStrokeColor(vg, toNVGColor(argb, color));
        NanoVG.nvgStrokeWidth(vg, thickness);
        NanoVG.nvgStroke(vg);
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, int argb) {
        long vg = vg();
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgCircle(vg, cx, cy, radius);
        NanoVG.nvgFillColor(vg, toNVGColor(argb, color));
        NanoVG.nvgFill(vg);
    }

    @Override
    public void drawArc(float cx, float cy, float r, float startAngleDeg, float endAngleDeg, float thickness, int argb) {
        long vg = vg();

        // Angles are degrees with zero at twelve o'clock; subtracting 90 shifts them onto NanoVG's
        // zero at the positive x axis. Example: 0 to 90 becomes -π/2 to 0, a clockwise quarter arc
        // from top to right.
        float startRad = (float) Math.toRadians(startAngleDeg - 90);
        float endRad   = (float) Math.toRadians(endAngleDeg   - 90);

        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgArc(vg, cx, cy, r, startRad, endRad, NVG_CW);
        NanoVG.nvgStrokeColor(vg, toNVGColor(argb, color));
        NanoVG.nvgStrokeWidth(vg, thickness);
        // Round caps extend each end of the arc by half the thickness.
        NanoVG.nvgLineCap(vg, NVG_ROUND);
        NanoVG.nvgStroke(vg);
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, float thickness, int argb) {
        long vg = vg();
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgMoveTo(vg, x1, y1);
        NanoVG.nvgLineTo(vg, x2, y2);
        NanoVG.nvgStrokeColor(vg, toNVGColor(argb, color));
        NanoVG.nvgStrokeWidth(vg, thickness);
        NanoVG.nvgLineCap(vg, NVG_ROUND);
        NanoVG.nvgStroke(vg);
    }

    @Override
    public void drawShadow(float x, float y, float w, float h, float cornerRadius, float blur, int argb) {
        long vg = vg();
        // Box gradient shifted 2 units down, with a corner radius of twice cornerRadius and a
        // feather of blur, fading from argb to its transparent form. The filled rectangle grows by
        // blur on every side to cover the feather: a 100×50 box with blur 8 fills 116×66 from (x -
        // 8, y - 8).
        NanoVG.nvgBoxGradient(vg, x, y + 2f, w, h, cornerRadius * 2, blur,
                toNVGColor(argb, color),
                toNVGColor(Color.transparent(argb), color2),
                paint);
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgRect(vg, x - blur, y - blur, w + blur * 2, h + blur * 2);
        NanoVG.nvgFillPaint(vg, paint);
        NanoVG.nvgFill(vg);
    }

    // -------------------------------------------------------------------------
    // Текст
    // -------------------------------------------------------------------------

    @Override
    public void drawText(String text, float x, float y, float size, int argb, String fontName) {
        // Null or empty text draws nothing.
        if (text == null || text.isEmpty()) return;
        long vg = vg();
        NanoVG.nvgFontSize(vg, size);
        NanoVG.nvgFontFace(vg, fontName);
        // Top-left alignment makes (x, y) the top-left of the line box; Math.round then moves the
        // origin to whole units, e.g. 10.5 becomes 11 and 10.4 becomes 10.
        NanoVG.nvgTextAlign(vg, NVG_ALIGN_LEFT | NVG_ALIGN_TOP);
        NanoVG.nvgFillColor(vg, toNVGColor(argb, color));
        NanoVG.nvgText(vg, Math.round(x), Math.round(y), text);
    }

    @Override
    public void drawTextAligned(String text, float x, float y, float w, float h,
                                float size, int argb, String fontName,
                                TextAlign alignH, TextAlign alignV) {
        if (text == null || text.isEmpty()) return;
        long vg = vg();

        // Sizes come from the cached measurements, so repeated labels cost no NanoVG measuring.
        float tw = getTextWidth(text, size, fontName);
        float th = getTextHeight(size, fontName);

        float tx = x;
        // Example: w = 200 and tw = 80 give tx = x + 60 for CENTER and x + 120 for RIGHT; any
        // other value keeps x. Vertical placement works the same way with MIDDLE and BOTTOM.
        if (alignH == TextAlign.CENTER) tx = x + (w - tw) / 2f;
        else if (alignH == TextAlign.RIGHT) tx = x + w - tw;

        float ty = y;
        if (alignV == TextAlign.MIDDLE) ty = y + (h - th) / 2f;
        else if (alignV == TextAlign.BOTTOM) ty = y + h - th;

        // Font state is set here because a cache hit in the measuring calls sets no NanoVG state.
        NanoVG.nvgFontSize(vg, size);
        NanoVG.nvgFontFace(vg, fontName);
        NanoVG.nvgTextAlign(vg, NVG_ALIGN_LEFT | NVG_ALIGN_TOP);
        NanoVG.nvgFillColor(vg, toNVGColor(argb, color));
        NanoVG.nvgText(vg, Math.round(tx), Math.round(ty), text);
    }

    @Override
    public void drawTextWrapped(String text, float x, float y, float maxWidth,
                                float size, int argb, String fontName) {
        if (text == null || text.isEmpty()) return;
        long vg = vg();
        NanoVG.nvgFontSize(vg, size);
        NanoVG.nvgFontFace(vg, fontName);
        NanoVG.nvgTextAlign(vg, NVG_ALIGN_LEFT | NVG_ALIGN_TOP);
        NanoVG.nvgFillColor(vg, toNVGColor(argb, color));
        // nvgTextBox wraps lines at maxWidth; only the origin is rounded.
        NanoVG.nvgTextBox(vg, Math.round(x), Math.round(y), maxWidth, text);
    }

    /**
     * Matches the same character range that the counting loop in getTextWidth checks.
     */
    private static final java.util.regex.Pattern CYRILLIC_PATTERN = 
            java.util.regex.Pattern.compile("[\\u0400-\\u04FF]");

    @Override
    public float getTextWidth(String text, float size, String fontName) {
        if (text == null || text.isEmpty()) return 0f;
        TextKey key = new TextKey(text, size, fontName);
        // Computed once per text, size and font; later calls return the stored value, including
        // any estimate added below.
        return textWidthCache.computeIfAbsent(key, k -> {
            long vg = vg();
            NanoVG.nvgFontSize(vg, size);
            NanoVG.nvgFontFace(vg, fontName);
            // With no bounds array, nvgTextBounds returns the horizontal advance of the whole
            // string.
            float advance = NanoVG.nvgTextBounds(vg, 0, 0, text, (float[]) null);

            int cyrillicCount = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c >= 0x0400 && c <= 0x04FF) cyrillicCount++;
            }
            
            // If Cyrillic characters seem to add little or no width, estimate their width instead
            if (cyrillicCount > 0) {
                // The string is measured again with those characters removed, to see how much
                // width they added.
                String noCyrillic = CYRILLIC_PATTERN.matcher(text).replaceAll("");
                float asciiAdvance = NanoVG.nvgTextBounds(vg, 0, 0, noCyrillic, (float[]) null);
                
                // Example for size 20 with 3 Cyrillic characters: if the two widths differ by
                // under 5, 3 × 11 = 33 is added.
                if (Math.abs(advance - asciiAdvance) < 5.0f) {
                    float estimatedCyrillicWidth = cyrillicCount * (size * 0.55f);
                    return advance + estimatedCyrillicWidth;
                } else if (advance < text.length() * size * 0.4f) {
                     // Reached when the Cyrillic characters did add width but the total is still
                     // under 0.4 × size per character; for 10 characters at size 20 that threshold
                     // is 80, and the same per-character estimate is added.
                     float estimatedCyrillicWidth = cyrillicCount * (size * 0.55f);
                     return advance + estimatedCyrillicWidth;
                }
            }
            // Text without Cyrillic characters, or whose width passed both checks, keeps its
            // measured advance.
            return advance;
        });
    }

    @Override
    public float getTextHeight(float size, String fontName) {
        // Keyed only by font and size, since line height does not depend on the text.
        FontKey key = new FontKey(fontName, size);
        return textHeightCache.computeIfAbsent(key, k -> {
            long vg = vg();
            // The three buffers live on the thread's MemoryStack and are released when the try
            // block ends, so the value is copied out with get(0) first.
            try (MemoryStack stack = MemoryStack.stackPush()) {
                FloatBuffer ascender = stack.mallocFloat(1);
                FloatBuffer descender = stack.mallocFloat(1);
                FloatBuffer lineh = stack.mallocFloat(1);

                NanoVG.nvgFontSize(vg, size);
                NanoVG.nvgFontFace(vg, fontName);
                NanoVG.nvgTextMetrics(vg, ascender, descender, lineh);

                // Only line height is returned; ascender and descender are filled by the call but
                // unused.
                return lineh.get(0);
            }
        });
    }

    // -------------------------------------------------------------------------
    // Изображения
    // -------------------------------------------------------------------------

    @Override
    public void drawImage(int handle, float x, float y, float w, float h, float alpha) {
        // Non-positive handles are skipped, which covers the -1 failure marker stored by the
        // loaders.
        if (handle <= 0) return;
        long vg = vg();

        // The pattern spans exactly the target rectangle, so the whole image stretches to w × h at
        // angle 0.
        NanoVG.nvgImagePattern(vg, x, y, w, h, 0, handle, alpha, paint);
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgRect(vg, x, y, w, h);
        NanoVG.nvgFillPaint(vg, paint);
        NanoVG.nvgFill(vg);
    }

    @Override
    public void drawImageRegion(int handle, float x, float y, float w, float h,
                                float u, float v, float rw, float rh,
                                float iw, float ih, float alpha) {
        if (handle <= 0) return;
        long vg = vg();

        // rw and rh must be nonzero. The whole image is scaled so the source region fills w × h
        // and shifted so the region's corner lands on (x, y); the rectangle clips the rest.
        // Example: a 256×256 image, region (32, 64, 16, 16) drawn at (100, 100, 32, 32) gives
        // scale 2, pattern origin (36, -28) and size 512×512.
        float scaleX = w / rw;
        float scaleY = h / rh;

        float patternX = x - (u * scaleX);
        float patternY = y - (v * scaleY);
        float patternW = (float) iw * scaleX;
        float patternH = (float) ih * scaleY;

        NanoVG.nvgImagePattern(vg, patternX, patternY, patternW, patternH, 0, handle, alpha, paint);
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgRect(vg, x, y, w, h);
        NanoVG.nvgFillPaint(vg, paint);
        NanoVG.nvgFill(vg);
    }

    @Override
    public int loadImage(String resourcePath) {
        // A hit returns the stored handle, including -1 for a resource that failed earlier.
        if (imageCache.containsKey(resourcePath)) {
            return imageCache.get(resourcePath);
        }

        byte[] data = FontManager.readResource(resourcePath);
        if (data == null) {
            AstrionLogger.engineWarn("Failed to load image resource: " + resourcePath);
            imageCache.put(resourcePath, -1);
            return -1;
        }

        // LWJGL passes buffers to native code and needs direct memory; flip sets the limit to
        // data.length and the position to zero.
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocateDirect(data.length);
        buffer.put(data);
        buffer.flip();

        // Nearest-neighbour sampling; the handle is cached whatever it is, and a 0 handle is
        // skipped by the draw methods.
        int handle = NanoVG.nvgCreateImageMem(vg(), NanoVG.NVG_IMAGE_NEAREST, buffer);
        imageCache.put(resourcePath, handle);
        AstrionLogger.engineDebug("Loaded image: " + resourcePath + " (handle=" + handle + ")");
        return handle;
    }

    @Override
    public int createImageFromMemory(java.nio.ByteBuffer buffer) {
        // Not cached: the returned handle is tracked only by the caller.
        return NanoVG.nvgCreateImageMem(vg(), NanoVG.NVG_IMAGE_NEAREST, buffer);
    }

    @Override
    public int loadImageFromMemory(String key, byte[] data) {
        // Shares imageCache with loadImage, so a key equal to a loaded resource path returns that
        // path's image.
        if (imageCache.containsKey(key)) {
            return imageCache.get(key);
        }

        if (data == null) {
            imageCache.put(key, -1);
            return -1;
        }

        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocateDirect(data.length);
        buffer.put(data);
        buffer.flip();

        int handle = NanoVG.nvgCreateImageMem(vg(), NanoVG.NVG_IMAGE_NEAREST, buffer);
        imageCache.put(key, handle);
        AstrionLogger.engineDebug("Loaded image from memory: " + key + " (handle=" + handle + ")");
        return handle;
    }

    @Override
    public void deleteImage(int handle) {
        // Every cache entry pointing at the handle is removed, so loading the same key again
        // creates a new image.
        if (handle > 0) {
            NanoVG.nvgDeleteImage(vg(), handle);

            imageCache.values().removeIf(val -> val == handle);
            AstrionLogger.engineDebug("Deleted image handle: " + handle);
        }
    }

    /**
     * Written by beginFrame and read by endFrame.
     */
    private int previousVao = 0;
    private int previousVbo = 0;
    private int previousEbo = 0;
    private int previousProgram = 0;
    private int previousTexture = 0;
    private int previousActiveTexture = 0;

    // -------------------------------------------------------------------------
    // Scissor
    // -------------------------------------------------------------------------

    @Override
    public void pushScissor(float x, float y, float w, float h) {
        // nvgSave pushes the whole NanoVG state, transform included, and the intersection only
        // narrows the current clip, so nested pushes shrink it. Each push needs one popScissor,
        // whose nvgRestore also reverts transforms set in between.
        NanoVG.nvgSave(vg());
        NanoVG.nvgIntersectScissor(vg(), x, y, w, h);
    }

    @Override
    public void popScissor() {
        NanoVG.nvgRestore(vg());
    }

    // -------------------------------------------------------------------------
    // Шрифты
    // -------------------------------------------------------------------------

    @Override
    public void loadFont(String fontName, String resourcePath) {
        // Font registration is delegated to FontManager on the current context.
        FontManager.loadFont(vg(), fontName, resourcePath);
    }

    @Override
    public int loadFontFromFile(String fontName, java.io.File file) {
        return FontManager.loadFontFromFile(vg(), fontName, file);
    }

    @Override
    public void addFallbackFont(String baseFont, String fallbackFont) {
        // FontManager.get returns -1 for an unknown name; the fallback is linked only when both
        // fonts exist, otherwise nothing happens.
        int baseId = FontManager.get(baseFont);
        int fallId = FontManager.get(fallbackFont);
        if (baseId != -1 && fallId != -1) {
            NanoVG.nvgAddFallbackFontId(vg(), baseId, fallId);
        }
    }

    @Override
    public void drawLinearGradient(float x, float y, float w, float h, int color1, int color2, boolean horizontal) {
        long vg = vg();
        
        // Horizontal runs from the left edge to the right edge; otherwise from the top edge to the
        // bottom.
        float ex = horizontal ? x + w : x;
        float ey = horizontal ? y : y + h;

        NanoVG.nvgLinearGradient(vg, x, y, ex, ey, 
                toNVGColor(color1, this.color), 
                toNVGColor(color2, this.color2), 
                this.paint);
                
        NanoVG.nvgBeginPath(vg);
        NanoVG.nvgRect(vg, x, y, w, h);
        NanoVG.nvgFillPaint(vg, this.paint);
        NanoVG.nvgFill(vg);
    }

    // -------------------------------------------------------------------------
    // Внутренние хелперы
    // -------------------------------------------------------------------------

    private NVGColor toNVGColor(int argb, NVGColor dest) {
        // Each byte is masked after shifting, so the sign bit does not spread. Example: 0x80FF0000
        // gives a ≈ 0.502, r = 1, g = 0, b = 0.
        float a = ((argb >> 24) & 0xFF) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >>  8) & 0xFF) / 255f;
        float b = ( argb        & 0xFF) / 255f;
        return NanoVG.nvgRGBAf(r, g, b, a, dest);
    }

    /**
     * Looked up on every call rather than stored, so all methods use whatever context NVGContext
     * currently holds.
     */
    private static long vg() {
        return NVGContext.get();
    }
}
