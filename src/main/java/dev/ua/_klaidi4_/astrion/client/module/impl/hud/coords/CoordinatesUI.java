/*
 * Draws the coordinates panel: block position, an optional facing direction and yaw/pitch, with an
 * optional icon and module header. Each frame it gathers the current inputs and recomputes the
 * text lines and measurements only when one of them differs from the previous frame. It then sizes
 * the panel against the header, draws the background, header, icon and lines, and reports the
 * drawn bounds back to the module.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.coords;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2338;
import net.minecraft.class_310;

class CoordinatesUI {
    private final CoordinatesModule module;
    private final CoordinatesSettings settings;

    /**
     * Values from the previous frame; MAX_VALUE, -1 and empty strings ensure the first frame
     * always computes a layout.
     */
    private int lastX = Integer.MAX_VALUE;
    private int lastY = Integer.MAX_VALUE;
    private int lastZ = Integer.MAX_VALUE;
    private float lastScale = -1.0f;
    private boolean lastShowIcon = false;
    private boolean lastShowDirection = false;
    private boolean lastShowAngles = false;
    private String lastDirection = "";
    private String lastAngles = "";
    private String lastStyleMode = "";

    /**
     * Cached layout results, reused unchanged while the inputs stay the same.
     */
    private final List<String> textLines = new ArrayList<>();
    private float valW = 0.0f;
    private float iconW = 0.0f;
    private float totalWidth = 0.0f;
    private float height = 0.0f;
    private float fontSizeVal = 0.0f;
    private float iconSize = 0.0f;
    private float padding = 0.0f;

    public CoordinatesUI(CoordinatesModule module, CoordinatesSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    /**
     * Only the four horizontal facings give text; any other value gives an empty string.
     */
    private String getDirectionText(class_310 mc) {
        if (mc.field_1724 == null) return "";
        return switch (mc.field_1724.method_5735()) {
            case field_11043 -> Translator.get("word.direction.north") + " [-Z]";
            case field_11035 -> Translator.get("word.direction.south") + " [+Z]";
            case field_11039 -> Translator.get("word.direction.west") + " [-X]";
            case field_11034 -> Translator.get("word.direction.east") + " [+X]";
            default -> "";
        };
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        class_2338 pos = mc.field_1724.method_24515();
        int currentX = pos.method_10263();
        int currentY = pos.method_10264();
        int currentZ = pos.method_10260();
        String currentDirection = getDirectionText(mc);
        // Because the formatted string is part of the change check, a yaw or pitch change of 0.1
        // degree forces a new layout.
        String currentAngles = String.format(Locale.US, "Yaw: %.1f  Pitch: %.1f", mc.field_1724.method_36454(), mc.field_1724.method_36455());
        String currentStyleMode = settings.style.getValue();
        float currentScale = module.scale.getValue().floatValue();
        // The icon is hidden whenever the header is shown.
        boolean currentShowIcon = settings.showIcon.getValue() && !module.showHeader.getValue();
        boolean currentShowDirection = settings.showDirection.getValue();
        boolean currentShowAngles = settings.showAngles.getValue();

        if (currentX != lastX || currentY != lastY || currentZ != lastZ || currentScale != lastScale || currentShowIcon != lastShowIcon
                || !currentStyleMode.equals(lastStyleMode)
                || !currentDirection.equals(lastDirection) || currentShowDirection != lastShowDirection
                || !currentAngles.equals(lastAngles) || currentShowAngles != lastShowAngles) {

            lastX = currentX; lastY = currentY; lastZ = currentZ;
            lastScale = currentScale; lastShowIcon = currentShowIcon; lastStyleMode = currentStyleMode;
            lastDirection = currentDirection; lastShowDirection = currentShowDirection;
            lastAngles = currentAngles; lastShowAngles = currentShowAngles;

            // At scale 1 the icon is 14, the padding is 8 and the icon column is the glyph width
            // plus 4.
            iconSize = 14f * currentScale;
            padding = 8f * currentScale;
            iconW = currentShowIcon ? r.getTextWidth("\uf279", iconSize, "icons") + (padding / 2f) : 0f;

            textLines.clear();
            if (currentStyleMode.equals("Vertical")) {
                fontSizeVal = 13f * currentScale;
                textLines.add("X: " + currentX);
                textLines.add("Y: " + currentY);
                textLines.add("Z: " + currentZ);
                if (currentShowDirection) textLines.add(currentDirection);
                if (currentShowAngles) textLines.add(currentAngles);
            } else {
                fontSizeVal = 14f * currentScale;
                if (currentStyleMode.equals("Classic")) {
                    textLines.add("X: " + currentX + "  Y: " + currentY + "  Z: " + currentZ);
                } else {
                    textLines.add(currentX + " " + currentY + " " + currentZ);
                }
                // Direction and angles share the second line, separated by two spaces, and the
                // line is left out when both are off.
                String secondLine = "";
                if (currentShowDirection) secondLine += currentDirection;
                if (currentShowAngles) secondLine += (secondLine.isEmpty() ? "" : "  ") + currentAngles;
                if (!secondLine.isEmpty()) textLines.add(secondLine);
            }

            valW = 0f;
            for (String line : textLines) {
                float w = r.getTextWidth(line, fontSizeVal, theme.fontBold);
                if (w > valW) valW = w;
            }
            valW += padding;

            // For example, with padding 8, an icon column of 18 and a widest line of 60, valW is
            // 68 and totalWidth is 8+18+68+8 = 102.
            totalWidth = padding + iconW + valW + padding;
            // Height is twice the padding plus one line height per line, e.g. Compact with two
            // lines at scale 1: 16 + 2×12 = 40.
            float lineH = (currentStyleMode.equals("Vertical") ? 14f : 12f) * currentScale;
            if (currentStyleMode.equals("Vertical")) {
                height = padding * 2f + textLines.size() * lineH;
            } else {
                height = padding * 2f + textLines.size() * lineH;
            }
        }

        // Header size is computed every frame, outside the cached layout.
        float headerW = module.getHeaderWidth(r, currentScale, theme);
        float headerH = module.getHeaderHeight(currentScale);
        
        // The panel is as wide as the wider of the content and the header, and the header height
        // is added above the content.
        float renderWidth = Math.max(totalWidth, headerW);
        float renderHeight = height + headerH;

        float x = module.getPixelX(screenWidth, renderWidth);
        float y = module.getPixelY(screenHeight, renderHeight);

        float radius = module.rounding.getValue().floatValue() * currentScale;
        // Clamping to half the height keeps the corner radius from exceeding a fully rounded end.
        radius = Math.min(radius, renderHeight / 2f);

        module.drawBackground(r, x, y, renderWidth, renderHeight, radius, theme);

        if (module.showHeader.getValue()) {
            module.renderHeader(r, x, y, renderWidth, currentScale, theme);
        }

        float drawX = x + padding;
        float contentY = y + headerH;
        if (currentShowIcon) {
            r.drawTextAligned("\uf279", drawX, contentY, iconW, height, iconSize, theme.accent, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            drawX += iconW;
        }

        float lineH = (currentStyleMode.equals("Vertical") ? 14f : 12f) * currentScale;
        // The Vertical style starts one scaled pixel higher than the padding.
        float startY = contentY + padding - (currentStyleMode.equals("Vertical") ? (1f * currentScale) : 0);
        // A single non-vertical line is centred, e.g. at scale 1: height 28, so startY is contentY
        // + 14 − 6 = contentY + 8.
        if (!currentStyleMode.equals("Vertical") && textLines.size() == 1) {
            startY = contentY + (height / 2f) - (lineH / 2f);
        }

        for (int i = 0; i < textLines.size(); i++) {
            r.drawTextAligned(textLines.get(i), drawX, startY + i * lineH, valW, lineH, fontSizeVal, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        }

        // Passes the rectangle drawn this frame back to the module.
        module.updateBounds(x, y, renderWidth, renderHeight);
    }
}
