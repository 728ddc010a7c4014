/*
 * Measures and draws a scoreboard with DrawContext in one pass. renderBoard first measures two
 * regions: the separated lines above the box, and the lines inside it. From these it derives the
 * box and total size and stores that total in lastMcWidth and lastMcHeight for the module's
 * bounds. It then positions the board with the module's getPixelX and getPixelY, pushes a
 * translate-and-scale transform, and draws the background. The title and lines follow in local
 * unscaled coordinates before the transform is popped. Lines and scores are parallel lists; a line
 * with no matching score is drawn without a number.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.scoreboard;

import dev.ua._klaidi4_.astrion.client.utils.GLShapes;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Handles the generic visual construction & dimensions of the Astrion Scoreboard HUD
 * using DrawContext for vanilla style matching.
 */
class ScoreboardUI {

    private final ScoreboardModule module;
    private final ScoreboardSettings settings;

    /**
     * Unscaled size of the last drawn board, written by renderBoard and read by
     * ScoreboardModule.renderHud. The 150 values apply only until the first draw.
     */
    public float lastMcWidth = 150.0f;
    public float lastMcHeight = 150.0f;

    public ScoreboardUI(ScoreboardModule module, ScoreboardSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    public void renderBoard(class_332 context, class_2561 title, List<class_2561> lines, List<String> scores) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        class_4587 matrices = context.method_51448();

        boolean hideNumbers = settings.hideNumbers.getValue();
        boolean isCustom = settings.renderMode.getValue().equals("Custom");
        // The plain vanilla-style mode never separates lines, so every line lands in the box.
        int sepLines = isCustom ? settings.separateLines.getValue().intValue() : 0;
        int lineSpacing = settings.lineSpacing.getValue().intValue();

        int titleWidth = font.method_27525(title);
        int boxMaxWidth = 0;
        // sepMaxWidth starts at the title width because, when lines are separated, the title is
        // drawn in that outer region.
        int sepMaxWidth = titleWidth;

        // Calculate max widths for inside and outside boxes
        for (int i = 0; i < lines.size(); i++) {
            int w = font.method_27525(lines.get(i));
            // The measured ": " plus score reserves room, so a right-aligned number cannot overlap
            // the name.
            if (!hideNumbers && i < scores.size()) {
                w += font.method_1727(": " + scores.get(i));
            }
            
            // With sepLines N, indices 0 to N−2 are measured as outside lines; sepLines 1 sends
            // none out and only moves the title.
            if (sepLines > 0 && i < sepLines - 1) {
                sepMaxWidth = Math.max(sepMaxWidth, w);
            } else {
                boxMaxWidth = Math.max(boxMaxWidth, w);
            }
        }

        int padding = isCustom ? 4 : 2;
        int lineHeight = font.field_2000 + lineSpacing;

        // The count is clamped to the real number of lines. For example, sepLines 5 with two lines
        // gives min(2, 4) = 2 outside and 0 inside.
        int outsideLinesCount = Math.min(lines.size(), Math.max(0, sepLines - 1));
        int insideLinesCount = lines.size() - outsideLinesCount;

        // We only include title in the main box if there are NO separated lines
        int boxWidth = boxMaxWidth > 0 ? boxMaxWidth + padding * 2 : 0;
        if (sepLines == 0) {
            boxWidth = Math.max(boxWidth, titleWidth + padding * 2);
        }
        
        // Worked example with H = font.field_2000, lineSpacing 2 and padding 4: eleven inside
        // lines give 11 × (H + 2) + 8. With no separation, the title row adds H + 4 more.
        int boxHeight = insideLinesCount * lineHeight + padding * 2;
        if (sepLines == 0) {
            boxHeight += font.field_2000 + padding;
        }
        
        int totalWidth = Math.max(boxWidth, sepMaxWidth);
        // The separated region holds the title row plus one lineHeight per outside line, and sits
        // above the box.
        int sepHeight = sepLines > 0 ? font.field_2000 + padding + (outsideLinesCount * lineHeight) : 0;
        int totalHeight = boxHeight + sepHeight;

        // Stored unscaled; the module multiplies by scale and the window ratio itself.
        lastMcWidth = totalWidth;
        lastMcHeight = totalHeight;

        float s = module.scale.getValue().floatValue();
        
        // For centering, we need to know the actual screen size. Since we don't have it directly in renderBoard, 
        // we calculate it from the MinecraftClient window.
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        float totalWidthScaled = totalWidth * s;
        float totalHeightScaled = totalHeight * s;

        // The board is placed from the scaled size, so the anchor accounts for the scale applied
        // below.
        float x = module.getPixelX(screenWidth, totalWidthScaled);
        float y = module.getPixelY(screenHeight, totalHeightScaled);

        // Pushed here and popped at the end; everything in between is drawn in local units,
        // translated to (x, y) and scaled by s.
        matrices.method_22903();
        matrices.method_46416(x, y, 0.0f);
        matrices.method_22905(s, s, 1.0f);

        // When lines are separated, the outer region can be wider than the box, so the box is
        // centred within totalWidth.
        int boxX = sepLines > 0 ? (totalWidth - boxWidth) / 2 : 0;
        int boxY = sepHeight;

        // Draw Main Box
        if (isCustom && boxHeight > padding * 2) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            float rawRadius = module.rounding.getValue().floatValue();
            // The radius is capped at half the box height, so the two corner arcs never exceed the
            // box.
            float radius = Math.min(rawRadius, boxHeight / 2.0f);

            int bg, border;
            boolean drawBorders;
            float thickness;

            if (module.customAppearance.getValue()) {
                if (module.useCustomColors.getValue()) {
                    bg = module.customBgColor.getValue();
                    border = module.customBorderColor.getValue();
                } else {
                    bg = Color.withAlpha(theme.bgPanel, module.bgAlpha.getValue().intValue());
                    // The border colour is looked up at the box's scaled screen position, x + boxX
                    // × s, rather than at local coordinates.
                    border = theme.getBorderColor(x + boxX * s, y + boxY * s, Color.withAlpha(theme.accent, 0xFF));
                }
                drawBorders = module.showBorder.getValue();
                thickness = module.borderThickness.getValue().floatValue();
            } else {
                bg = theme.bgPanel;
                drawBorders = theme.drawBorders;
                thickness = theme.borderThickness;
                border = theme.getBorderColor(x + boxX * s, y + boxY * s, Color.withAlpha(theme.accent, theme.hudBorderAlpha));
                // Without customAppearance, the module's rounding setting is ignored and the
                // theme's card radius is used instead, with the same half-height cap.
                radius = Math.min(AstrionEngine.getInstance().getUIConstants().cardRadius, boxHeight / 2.0f);
            }

            // A zero radius takes the plain fill, and the border, if enabled, is drawn with radius
            // 0.
            if (radius <= 0) {
                context.method_25294(boxX, boxY, boxX + boxWidth, boxY + boxHeight, bg);
                if (drawBorders) {
                    org.joml.Matrix4f m = matrices.method_23760().method_23761();
                    GLShapes.drawRoundedBorderSafe(m, boxX, boxY, boxWidth, boxHeight, 0, thickness, border);
                }
            } else {
                org.joml.Matrix4f m = matrices.method_23760().method_23761();
                GLShapes.drawRoundedRectSafe(m, boxX, boxY, boxWidth, boxHeight, radius, bg);
                if (drawBorders) {
                    GLShapes.drawRoundedBorderSafe(m, boxX, boxY, boxWidth, boxHeight, radius, thickness, border);
                }
            }
        } else if (!isCustom) {
            // Vanilla exact look
            int bgColor = mc.field_1690.method_19345(0.3f);
            context.method_25294(boxX, boxY, boxX + boxWidth, boxY + boxHeight, bgColor);
        }

        int currentY = 0;

        // Draw Separated Lines
        if (sepLines > 0) {
            // Title
            int titleX = (totalWidth - titleWidth) / 2;
            context.method_51439(font, title, titleX, currentY, -1, true);
            currentY += font.field_2000 + padding;

            // Outside Lines
            int extraLines = outsideLinesCount;
            for (int i = 0; i < extraLines; i++) {
                class_2561 txt = lines.get(i);
                // All outside lines share one left edge, so their scores right-align to a single
                // column at sepMaxWidth.
                int lineX = (totalWidth - sepMaxWidth) / 2;
                context.method_51439(font, txt, lineX, currentY, -1, true);
                
                // Draw score aligned to the right of the max width block
                if (!hideNumbers && i < scores.size()) {
                    // Scores are prefixed with the class_124.field_1061 format code; the prefix is
                    // measured together with the digits.
                    String scoreStr = class_124.field_1061 + scores.get(i);
                    context.method_51433(font, scoreStr, lineX + sepMaxWidth - font.method_1727(scoreStr), currentY, -1, true);
                }
                currentY += lineHeight;
            }
            
            // Reset currentY to the top of the inner box to draw insideLines
            currentY = boxY + padding;
        } else {
            // Draw Title inside box
            int titleX = boxX + (boxWidth - titleWidth) / 2;
            context.method_51439(font, title, titleX, boxY + padding, -1, true);
            // The first inside line sits one title row plus padding below the title.
            currentY = boxY + padding + font.field_2000 + padding;
        }

        // Draw Main Lines
        for (int i = outsideLinesCount; i < lines.size(); i++) {
            context.method_51439(font, lines.get(i), boxX + padding, currentY, -1, true);
            if (!hideNumbers && i < scores.size()) {
                String scoreStr = class_124.field_1061 + scores.get(i);
                // The score's right edge sits padding units inside the box's right edge.
                context.method_51433(font, scoreStr, boxX + boxWidth - padding - font.method_1727(scoreStr), currentY, -1, true);
            }
            currentY += lineHeight;
        }

        // Restores the transform pushed before drawing, so later HUD rendering is not translated
        // or scaled.
        matrices.method_22909();
    }
}
