/*
 * Draws the FPS readout inside a themed background: an optional icon, the frame count and a
 * smaller FPS suffix. Scaled sizes and text widths are cached in fields and recomputed only when
 * the frame rate, scale or icon visibility changes. The header size, position and corner radius
 * are recomputed every frame. After drawing, it reports the final rectangle through updateBounds.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.fps;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.mixin.MinecraftClientAccessor;

class FpsUI {
    private final FpsModule module;
    private final FpsSettings settings;

    // Cache
    private int lastFps = -1;
    /**
     * Together with lastFps starting at -1, this start value normally makes the first render pass
     * the change check and fill the cache.
     */
    private float lastScale = -1.0f;
    private boolean lastShowIcon = false;
    private String fpsText = "";
    private float valW = 0.0f;
    private float sufW = 0.0f;
    private float iconW = 0.0f;
    private float totalWidth = 0.0f;
    private float height = 0.0f;
    private float fontSizeVal = 0.0f;
    private float fontSizeSuf = 0.0f;
    private float iconSize = 0.0f;
    private float padding = 0.0f;

    public FpsUI(FpsModule module, FpsSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        int currentFps = MinecraftClientAccessor.getCurrentFps();
        float currentScale = module.scale.getValue().floatValue();
        // The icon is hidden whenever the header is shown, even if showIcon is on.
        boolean currentShowIcon = settings.showIcon.getValue()
                && !module.showHeader.getValue();

        // Recalculate widths if FPS, scale or icon visibility changed
        if (currentFps != lastFps || currentScale != lastScale || currentShowIcon != lastShowIcon) {
            lastFps = currentFps;
            lastScale = currentScale;
            lastShowIcon = currentShowIcon;

            fpsText = String.valueOf(currentFps);
            String suffixText = " FPS";

            // Every size scales linearly. At scale 0.5 the value font is 7, the suffix font 5.5,
            // padding 4 and height 12.
            fontSizeVal = 14f * currentScale;
            fontSizeSuf = 11f * currentScale;
            iconSize = 14f * currentScale;
            padding = 8f * currentScale;
            height = 24f * currentScale;

            // The icon slot includes half a padding of gap before the number, and is zero wide
            // when the icon is off. With padding 8, a 10-wide glyph gives iconW 14.
            iconW = currentShowIcon ? r.getTextWidth("\uf080", iconSize, "icons") + padding / 2 : 0;
            valW = r.getTextWidth(fpsText, fontSizeVal, theme.fontBold);
            sufW = r.getTextWidth(suffixText, fontSizeSuf, theme.fontMedium);
            // The sum is padding on both sides plus the three pieces. For example, 8 + 14 + 20 +
            // 22 + 8 = 72.
            totalWidth = padding + iconW + valW + sufW + padding;
        }

        float headerW = module.getHeaderWidth(r, currentScale, theme);
        float headerH = module.getHeaderHeight(currentScale);

        // The box grows to the header's width when the header is wider than the content.
        float renderWidth = Math.max(totalWidth, headerW);
        float renderHeight = height + headerH;

        float x = module.getPixelX(screenWidth, renderWidth);
        float y = module.getPixelY(screenHeight, renderHeight);

        float radius = module.rounding.getValue().floatValue() * currentScale;
        // The radius is capped at half the height. Rounding 20 at scale 1 with height 24 and no
        // header gives a radius of 12.
        radius = Math.min(radius, renderHeight / 2.0f);

        module.drawBackground(r, x, y, renderWidth, renderHeight, radius, theme);

        if (module.showHeader.getValue()) {
            module.renderHeader(r, x, y, renderWidth, currentScale, theme);
        }

        // Content starts one padding in from the left and directly below the header. Each piece
        // advances currentX by its cached width, so the pieces sit side by side.
        float currentX = x + padding;
        float contentY = y + headerH;
        if (currentShowIcon) {
            r.drawTextAligned("\uf080", currentX, contentY, iconW, height, iconSize, theme.accent,
                    "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            currentX += iconW;
        }
        r.drawTextAligned(fpsText, currentX, contentY, valW, height, fontSizeVal, theme.textTitle,
                theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        currentX += valW;
        r.drawTextAligned(" FPS", currentX, contentY, sufW, height, fontSizeSuf, theme.accentGlow,
                theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // Runs after drawing so the module holds the rectangle actually used this frame.
        module.updateBounds(x, y, renderWidth, renderHeight);
    }
}
