/*
 * Draws the arrow counter in two passes per frame. render gathers matching inventory stacks into
 * entries, lays them out in the chosen direction, and draws the background, header and count text.
 * It then saves position, scale, direction and entries. renderItems replays the same walk from
 * that saved state to draw each stack's icon in the 20-unit slot left before its text. It
 * therefore relies on render having run earlier in the frame, and it draws nothing until render
 * has run once.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.arrowcounter;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1744;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

class ArrowCounterUI {

    private final ArrowCounterModule module;

    // State for 2-pass item rendering
    private float savedPixelX, savedPixelY, savedContentY, savedScale;
    /**
     * Stays false until render first completes a layout, so renderItems never reads positions that
     * were never set.
     */
    private boolean savedValid = false;
    /**
     * Holds the same ArrowEntry objects render built; it is cleared and refilled on every render
     * call.
     */
    private final List<ArrowEntry> savedEntries = new ArrayList<>();
    private String savedDirection = "Right";

    public ArrowCounterUI(ArrowCounterModule module) {
        this.module = module;
    }

    /**
     * Sizes are in unscaled units: 20 for the icon, the text width measured at font size 16, then
     * 8 of padding. Both passes multiply them by the scale. A text width of 10 gives a width of
     * 38, which is 57 pixels at scale 1.5.
     */
    private static class ArrowEntry {
        class_1799 stack;
        int count;
        float width, height = 22f, textW;
        String text;

        ArrowEntry(class_1799 stack, int count, Renderer r, float fontSize, String fontName) {
            this.stack = stack;
            this.count = count;
            this.text = String.valueOf(count);
            this.textW = r.getTextWidth(text, 16.0f, fontName);
            this.width = 20 + textW + 8;
        }
    }

    /**
     * Sums arrow stacks across every inventory slot; the inventory's last slot is the offhand, so
     * its stack merges into a matching entry.
     */
    private List<ArrowEntry> getArrows(class_310 mc, Renderer r, float fontSize, String fontName) {
        List<ArrowEntry> entries = new ArrayList<>();
        if (mc.field_1724 == null) return entries;

        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            addArrowIfValid(entries, stack, r, fontSize, fontName);
        }
        return entries;
    }

    /**
     * A stack counts only when method_7960 is false and its item is a class_1744. A stack that
     * matches an existing entry under method_31577 adds its count to that entry and re-measures
     * its text and width, so each entry stays distinct.
     */
    private void addArrowIfValid(List<ArrowEntry> entries, class_1799 stack, Renderer r, float fontSize, String fontName) {
        if (!stack.method_7960() && stack.method_7909() instanceof class_1744) {
            for (ArrowEntry entry : entries) {
                if (class_1799.method_31577(entry.stack, stack)) {
                    entry.count += stack.method_7947();
                    entry.text = String.valueOf(entry.count);
                    entry.textW = r.getTextWidth(entry.text, 16.0f, fontName);
                    entry.width = 20 + entry.textW + 8;
                    return;
                }
            }
            entries.add(new ArrowEntry(stack.method_7972(), stack.method_7947(), r, fontSize, fontName));
        }
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // Skips drawing while the field_1842 option is set, unless the HUD editor is open.
        if (mc.field_1690.field_1842 && !HudEditorScreen.isOpen) return;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        float scale = (float) module.scale.getValue().doubleValue();
        String direction = module.settings.expandDirection.getValue();
        boolean showHeader = module.showHeader.getValue();

        float fontSize = 16.0f * scale;
        float baseH = 22f * scale;

        List<ArrowEntry> entries = getArrows(mc, r, fontSize, theme.fontBold);
        // With no matching stacks, a placeholder entry with count 0 keeps the widget sized and on
        // screen, and its count is drawn in the muted color.
        if (entries.isEmpty()) {
            entries.add(new ArrowEntry(new class_1799(class_1802.field_8107), 0, r, fontSize, theme.fontBold));
        }

        float totalW = 0, totalH = 0;
        boolean isHorizontal = direction.equals("Right") || direction.equals("Left");

        // Gaps of 2 units fall only between entries. With widths 38 and 46, a horizontal layout is
        // 86 by 22, and a vertical one is 46 wide and 22+22+2 = 46 tall.
        if (isHorizontal) {
            totalH = 22f;
            for (ArrowEntry e : entries) totalW += e.width;
            if (entries.size() > 1) totalW += (entries.size() - 1) * 2f;
        } else {
            for (ArrowEntry e : entries) if (e.width > totalW) totalW = e.width;
            totalH = entries.size() * 22f;
            if (entries.size() > 1) totalH += (entries.size() - 1) * 2f;
        }

        float basePixelW = totalW * scale;
        float basePixelH = totalH * scale;
        float headerW = module.getHeaderWidth(r, scale, theme);
        float headerH = module.getHeaderHeight(scale);

        // The box is never narrower than the header, and the header's height is stacked above the
        // content.
        float renderWidth = Math.max(basePixelW, headerW);
        float renderHeight = basePixelH + headerH;

        float pixelX = module.getPixelX(screenWidth, renderWidth);
        float pixelY = module.getPixelY(screenHeight, renderHeight);

        module.updateBounds(pixelX, pixelY, renderWidth, renderHeight);

        // Save state for pass 2
        savedPixelX = pixelX;
        savedPixelY = pixelY;
        savedContentY = pixelY + headerH;
        savedScale = scale;
        savedDirection = direction;
        savedEntries.clear();
        savedEntries.addAll(entries);
        savedValid = true;

        float radius = module.rounding.getValue().floatValue() * scale;
        // Keeps the corner radius at most half the box height; for example, a rounding of 20 at
        // scale 1 on a 22-pixel box is cut to 11.
        radius = Math.min(radius, renderHeight / 2.0f);

        module.drawBackground(r, pixelX, pixelY, renderWidth, renderHeight, radius, theme);
        if (showHeader) module.renderHeader(r, pixelX, pixelY, renderWidth, scale, theme);

        float currentX = pixelX;
        float currentY = savedContentY;

        // Left and Up begin at the far edge (the right edge of the full width, or the bottom of
        // the content). Each entry is then placed by first stepping back over its own size.
        if (direction.equals("Left")) {
            currentX = pixelX + renderWidth;
        } else if (direction.equals("Up")) {
            currentY = savedContentY + basePixelH;
        }

        for (ArrowEntry e : entries) {
            float ePixelW = e.width * scale;
            float ePixelH = 22f * scale;

            float drawX = currentX;
            float drawY = currentY;

            if (direction.equals("Left")) {
                drawX -= ePixelW;
            } else if (direction.equals("Up")) {
                drawY -= ePixelH;
            }

            int textColor = e.count > 0 ? theme.textTitle : theme.textMuted;
            // Text starts 20 scaled units in, leaving the icon slot that renderItems fills.
            r.drawTextAligned(e.text, drawX + (20 * scale), drawY, ePixelW - (20 * scale), ePixelH, fontSize, textColor, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            // Moves on by the entry's size plus a scaled 2-unit gap, the same gap counted in the
            // size totals.
            if (direction.equals("Right")) {
                currentX += ePixelW + (2f * scale);
            } else if (direction.equals("Left")) {
                currentX -= ePixelW + (2f * scale);
            } else if (direction.equals("Down")) {
                currentY += ePixelH + (2f * scale);
            } else if (direction.equals("Up")) {
                currentY -= ePixelH + (2f * scale);
            }
        }
    }

    public void renderItems(float screenWidth, float screenHeight, float delta) {
        // Applies the same visibility checks as render, so icons appear only when the text does.
        if (!savedValid) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        if (mc.field_1690.field_1842 && !HudEditorScreen.isOpen) return;

        float currentX = savedPixelX;
        float currentY = savedContentY;

        // Rebuilds the starting anchor from the saved entries, because render's local totals no
        // longer exist. For Up, the result equals render's basePixelH.
        if (savedDirection.equals("Left")) {
            float totalPixelW = 0;
            for (ArrowEntry e : savedEntries) totalPixelW += e.width * savedScale;
            if (savedEntries.size() > 1) totalPixelW += (savedEntries.size() - 1) * 2f * savedScale;
            // Rebuilds the right anchor the same way render() did, including the header width (in
            // the bounds render() stored), so the icons line up with the text drawn in pass 1.
            currentX = savedPixelX + Math.max(totalPixelW, module.lastW);
        } else if (savedDirection.equals("Up")) {
            float totalPixelH = savedEntries.size() * 22f * savedScale;
            if (savedEntries.size() > 1) totalPixelH += (savedEntries.size() - 1) * 2f * savedScale;
            currentY = savedContentY + totalPixelH;
        }

        // correction is the engine platform scale divided by the method_4495 value. The second
        // scaling applies the HUD scale, so positions are divided by savedScale below.
        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        float correction = cScale / mcScale;

        class_332 context = new class_332(mc, mc.method_22940().method_23000());
        class_4587 matrices = context.method_51448();

        // method_22903 and the method_22909 after the loop are paired around both scalings;
        // method_51452 is called only after that pair closes.
        matrices.method_22903();
        matrices.method_22905(correction, correction, 1f);
        matrices.method_22905(savedScale, savedScale, 1f);

        for (ArrowEntry e : savedEntries) {
            float ePixelW = e.width * savedScale;
            float ePixelH = 22f * savedScale;

            float drawX = currentX;
            float drawY = currentY;

            if (savedDirection.equals("Left")) {
                drawX -= ePixelW;
            } else if (savedDirection.equals("Up")) {
                drawY -= ePixelH;
            }

            // Converts pixels to the scaled space and insets the icon by 2 and 3 units in its
            // slot. For example, drawX 100 at scale 2 gives itemX 52. The int cast truncates.
            int itemX = (int)((drawX / savedScale) + 2f);
            int itemY = (int)((drawY / savedScale) + 3f);

            context.method_51427(e.stack, itemX, itemY);

            // Steps exactly as render does, so each icon lands beside its own count.
            if (savedDirection.equals("Right")) {
                currentX += ePixelW + (2f * savedScale);
            } else if (savedDirection.equals("Left")) {
                currentX -= ePixelW + (2f * savedScale);
            } else if (savedDirection.equals("Down")) {
                currentY += ePixelH + (2f * savedScale);
            } else if (savedDirection.equals("Up")) {
                currentY -= ePixelH + (2f * savedScale);
            }
        }

        matrices.method_22909();
        context.method_51452();
    }
}
