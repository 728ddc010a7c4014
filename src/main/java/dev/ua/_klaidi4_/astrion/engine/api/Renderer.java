/*
 * Declares the 2D drawing surface that Screen.render receives. It covers frame bracketing, a
 * translation offset, filled and outlined shapes, gradients and shadows, text drawing and
 * measurement with named fonts and fallbacks, textured images and a scissor stack. Colors are
 * passed as packed ints. The int returned by the image loaders is the id that drawImage,
 * drawImageRegion and deleteImage take.
 */
package dev.ua._klaidi4_.astrion.engine.api;

import java.io.File;
import java.nio.ByteBuffer;

public interface Renderer {

    /**
     * One enum holds both horizontal and vertical values, and drawTextAligned takes it for hAlign
     * and vAlign alike.
     */
    enum TextAlign {
        LEFT, CENTER, RIGHT,
        TOP, MIDDLE, BOTTOM
    }

    /**
     * beginFrame receives the screen size and scale factor for the frame that endFrame closes.
     */
    void beginFrame(int screenWidth, int screenHeight, float scaleFactor);
    void endFrame();

    /**
     * Shifts the drawing that follows, and getTranslateX and getTranslateY report the offset in
     * force.
     */
    void translate(float x, float y);

    void drawRect(float x, float y, float width, float height, int color);
    void drawRoundedRect(float x, float y, float width, float height, float radius, int color);
    void drawRoundedRectGradient(float x, float y, float width, float height, float radius, int colorStart, int colorEnd);
    void drawBorder(float x, float y, float width, float height, float radius, float thickness, int color);

    void drawCircle(float x, float y, float radius, int color);
    void drawArc(float x, float y, float radius, float startAngle, float endAngle, float thickness, int color);
    void drawLine(float x1, float y1, float x2, float y2, float thickness, int color);
    void drawShadow(float x, float y, float width, float height, float radius, float blurRadius, int color);

    void drawText(String text, float x, float y, float fontSize, int color, String fontName);
    void drawTextAligned(String text, float x, float y, float width, float height, float fontSize,
                         int color, String fontName, TextAlign hAlign, TextAlign vAlign);
    void drawTextWrapped(String text, float x, float y, float maxWidth, float fontSize, int color, String fontName);
    /**
     * Measuring takes the same fontSize and fontName as drawing, so a layout can size a box before
     * drawTextAligned fills it.
     */
    float getTextWidth(String text, float fontSize, String fontName);
    float getTextHeight(float fontSize, String fontName);

    void drawImage(int textureId, float x, float y, float width, float height, float alpha);
    void drawImageRegion(int textureId, float x, float y, float width, float height,
                        float u, float v, float uWidth, float vHeight,
                        float textureWidth, float textureHeight, float alpha);

    int loadImage(String filePath);
    int createImageFromMemory(ByteBuffer buffer);
    int loadImageFromMemory(String identifier, byte[] data);
    void deleteImage(int textureId);

    /**
     * Scissor regions form a stack, so each push needs a matching pop for the outer region to come
     * back.
     */
    void pushScissor(float x, float y, float width, float height);
    void popScissor();

    /**
     * loadFont registers a font by name, and drawText and the measuring methods then select it
     * through fontName.
     */
    void loadFont(String name, String ttfPath);
    int loadFontFromFile(String name, File file);
    void addFallbackFont(String primaryFont, String fallbackFont);

    void drawLinearGradient(float x, float y, float width, float height, int startColor, int endColor, boolean vertical);

    float getTranslateX();

    float getTranslateY();
}
