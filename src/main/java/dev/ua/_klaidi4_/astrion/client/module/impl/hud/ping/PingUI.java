/*
 * Reads the local player's latency from the connection's entry and shows an optional coloured
 * icon, the value and an " ms" suffix left to right, below an optional header. Text widths and
 * font sizes are recomputed only when the ping, the scale or the icon visibility changes, and the
 * cached values are reused on the other frames.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.ping;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import net.minecraft.class_310;
import net.minecraft.class_640;

class PingUI {
    private final PingModule module;
    private final PingSettings settings;

    // Cached measurements
    private int lastPingVal = -1;
    /**
     * Ping is clamped to 0 or more, so the starting lastPingVal of -1 guarantees that the first
     * render measures.
     */
    private float lastScale = -1f;
    private boolean lastShowIcon = false;
    private String pingText = "";
    private float valW = 0, sufW = 0, iconW = 0, totalWidth = 0;
    private float height = 0, fontSizeVal = 0, fontSizeSuf = 0, iconSize = 0, padding = 0;

    public PingUI(PingModule module, PingSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        class_310 mc = class_310.method_1551();

        // Ping stays 0 when the player, the connection or the player's entry is missing.
        int currentPing = 0;
        if (mc.field_1724 != null && mc.method_1562() != null) {
            class_640 entry = mc.method_1562().method_2871(mc.field_1724.method_5667());
            if (entry != null)
                currentPing = entry.method_2959();
        }

        if (mc.method_1542())
            currentPing = 0; // Singleplayer
        // Any negative reading is clamped to 0.
        currentPing = Math.max(currentPing, 0);

        float currentScale = module.scale.getValue().floatValue();
        // The icon is hidden whenever the header is shown, whatever the setting says.
        boolean currentShowIcon = settings.showIcon.getValue() && !module.showHeader.getValue();

        // The theme is not part of this check, so widths measured with the theme's fonts persist
        // until one of these three values changes.
        if (currentPing != lastPingVal || currentScale != lastScale || currentShowIcon != lastShowIcon) {
            lastPingVal = currentPing;
            lastScale = currentScale;
            lastShowIcon = currentShowIcon;

            pingText = String.valueOf(currentPing);
            String suffixText = " ms";

            fontSizeVal = 14.0f * currentScale;
            fontSizeSuf = 11.0f * currentScale;
            iconSize = 14.0f * currentScale;
            padding = 8.0f * currentScale;
            height = 24.0f * currentScale;

            iconW = currentShowIcon ? r.getTextWidth("\uf1eb", iconSize, "icons") + padding / 2f : 0;
            valW = r.getTextWidth(pingText, fontSizeVal, theme.fontBold);
            sufW = r.getTextWidth(suffixText, fontSizeSuf, theme.fontMedium);
            // Padding appears on both sides; at scale 1 it is 8 on each, and iconW includes an
            // extra 4 of spacing after the glyph.
            totalWidth = padding + iconW + valW + sufW + padding;
        }

        float headerW = module.getHeaderWidth(r, currentScale, theme);
        float headerH = module.getHeaderHeight(currentScale);

        // The box is at least as wide as the header, and its height stacks the header above the
        // content row.
        float renderWidth = Math.max(totalWidth, headerW);
        float renderHeight = height + headerH;

        float x = module.getPixelX(screenWidth, renderWidth);
        float y = module.getPixelY(screenHeight, renderHeight);
        float radius = module.rounding.getValue().floatValue() * currentScale;
        radius = Math.min(radius, renderHeight / 2.0f);

        module.drawBackground(r, x, y, renderWidth, renderHeight, radius, theme);
        if (module.showHeader.getValue()) {
            module.renderHeader(r, x, y, renderWidth, currentScale, theme);
        }

        float currentX = x + padding;
        float contentY = y + headerH;

        // Icon
        if (currentShowIcon) {
            int iconColor = theme.statusEnabled;
            // Below 80 the icon uses statusEnabled, from 80 to 149 it is yellow, and at 150 or
            // more it is red; a ping of 120 is yellow.
            if (currentPing >= 80 && currentPing != 0)
                iconColor = currentPing < 150 ? Color.rgba(234, 179, 8, 255)
                        : Color.rgba(239, 68, 68, 255);

            r.drawTextAligned("\uf1eb", currentX, contentY, iconW, height, iconSize, iconColor, "icons",
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            // Each piece advances currentX by its cached width, so the value and the suffix follow
            // each other without gaps.
            currentX += iconW;
        }

        // Ping Value
        r.drawTextAligned(pingText, currentX, contentY, valW, height, fontSizeVal, theme.textTitle, theme.fontBold,
                Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        currentX += valW;

        // Suffix "ms"
        r.drawTextAligned(" ms", currentX, contentY, sufW, height, fontSizeSuf, theme.textMuted, theme.fontMedium,
                Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // The reported bounds include the header height.
        module.updateBounds(x, y, renderWidth, renderHeight);
    }
}
