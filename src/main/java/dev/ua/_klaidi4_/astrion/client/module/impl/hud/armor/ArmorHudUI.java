/*
 * Lays out and draws an armor and held-item HUD in two passes that share state through the
 * instance fields. render gathers the enabled slots (with placeholders in the HUD editor),
 * measures one cell per stack, draws backgrounds and header, and records positions and bounds.
 * renderItems then reads the cells and layout values that render stored and draws each item and
 * its durability text through the matrix stack. render must run before renderItems in the same
 * frame, or renderItems draws stale cells or nothing.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.armor;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.module.HudElement;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

class ArmorHudUI {
    private final ArmorHudModule module;

    /**
     * Cells measured by the last render call; cleared at the start of each render, so an empty
     * list makes renderItems do nothing.
     */
    private final List<CellData> currentCells = new ArrayList<>();
    /**
     * Layout values from the last render, read by renderItems; the total, spacing, header and
     * pixel fields are only refreshed when the merged layout is used.
     */
    private boolean currentMerged;
    private boolean currentIsHoriz;
    private float currentScale;
    private float currentCorrection;
    private float currentPixelX;
    private float currentPixelY;
    private float currentRenderW;
    private float currentHeaderH;
    private int currentSpacing;
    private float currentTotalW;
    private float currentTotalH;
    private boolean currentIsCustom;
    private String currentTextPos;

    /**
     * Size of one cell and the offsets of its item and text from the cell's top-left corner, all
     * in unscaled units before any scale or correction.
     */
    private static class CellData {
        final ArmorEntry entry;
        final String txt;
        final int color;
        final float cellW;
        final float cellH;
        final float itemRelX;
        final float itemRelY;
        final float txtRelX;
        final float txtRelY;

        CellData(ArmorEntry entry, String txt, int color, float cellW, float cellH,
                 float itemRelX, float itemRelY, float txtRelX, float txtRelY) {
            this.entry = entry;
            this.txt = txt;
            this.color = color;
            this.cellW = cellW;
            this.cellH = cellH;
            this.itemRelX = itemRelX;
            this.itemRelY = itemRelY;
            this.txtRelX = txtRelX;
            this.txtRelY = txtRelY;
        }
    }

    /**
     * Pairs the stack to draw with the HUD element whose scale, position and bounds govern its
     * cell.
     */
    private static class ArmorEntry {
        final class_1799 stack;
        final HudElement element;

        ArmorEntry(class_1799 stack, HudElement element) {
            this.stack = stack;
            this.element = element;
        }
    }

    public ArmorHudUI(ArmorHudModule module) {
        this.module = module;
    }

    /**
     * Builds entries in the fixed order main hand, helmet, chestplate, leggings, boots, off hand;
     * that order is the drawing order of the merged row or column.
     */
    public void render(Renderer r, float screenW, float screenH, float tickDelta) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null || module == null || module.settings == null) return;

        ArmorHudSettings s = module.settings;

        // Editor mode is detected either by the static flag or by the simple class name of the
        // screen in field_1755 containing "HudEditor".
        boolean isEditor = HudEditorScreen.isOpen || (mc.field_1755 != null && mc.field_1755.getClass().getSimpleName().contains("HudEditor"));
        List<ArmorEntry> entries = new ArrayList<>();

        // Every slot element starts each frame with zero bounds, so hidden or empty slots keep no
        // stale hit area.
        if (module.mainHand != null) module.mainHand.updateBounds(0, 0, 0, 0);
        if (module.offHand != null) module.offHand.updateBounds(0, 0, 0, 0);
        if (module.helmet != null) module.helmet.updateBounds(0, 0, 0, 0);
        if (module.chestplate != null) module.chestplate.updateBounds(0, 0, 0, 0);
        if (module.leggings != null) module.leggings.updateBounds(0, 0, 0, 0);
        if (module.boots != null) module.boots.updateBounds(0, 0, 0, 0);

        // In the HUD editor, empty slots get placeholder items so the layout can be previewed
        if (s.showMainHand.getValue() && module.mainHand != null) {
            // A placeholder is only made when the real stack tests empty and the editor is open;
            // outside the editor an empty slot is skipped.
            class_1799 stack = mc.field_1724.method_6047();
            if (stack.method_7960() && isEditor) {
                stack = new class_1799(class_1802.field_22022);
                stack.method_7974(150);
            }
            if (!stack.method_7960()) entries.add(new ArmorEntry(stack, module.mainHand));
        }

        if (s.showHelmet.getValue() && module.helmet != null) {
            // Armor slots are read with method_7372 at indices 3, 2, 1 and 0 for helmet,
            // chestplate, leggings and boots.
            class_1799 stack = mc.field_1724.method_31548().method_7372(3);
            if (stack.method_7960() && isEditor) {
                stack = new class_1799(class_1802.field_22027);
                stack.method_7974(80);
            }
            if (!stack.method_7960()) entries.add(new ArmorEntry(stack, module.helmet));
        }

        if (s.showChestplate.getValue() && module.chestplate != null) {
            class_1799 stack = mc.field_1724.method_31548().method_7372(2);
            if (stack.method_7960() && isEditor) {
                stack = new class_1799(class_1802.field_22028);
                stack.method_7974(180);
            }
            if (!stack.method_7960()) entries.add(new ArmorEntry(stack, module.chestplate));
        }

        if (s.showLeggings.getValue() && module.leggings != null) {
            class_1799 stack = mc.field_1724.method_31548().method_7372(1);
            if (stack.method_7960() && isEditor) {
                stack = new class_1799(class_1802.field_22029);
                stack.method_7974(100);
            }
            if (!stack.method_7960()) entries.add(new ArmorEntry(stack, module.leggings));
        }

        if (s.showBoots.getValue() && module.boots != null) {
            class_1799 stack = mc.field_1724.method_31548().method_7372(0);
            if (stack.method_7960() && isEditor) {
                stack = new class_1799(class_1802.field_22030);
                stack.method_7974(40);
            }
            if (!stack.method_7960()) entries.add(new ArmorEntry(stack, module.boots));
        }

        if (s.showOffHand.getValue() && module.offHand != null) {
            class_1799 stack = mc.field_1724.method_6079();
            if (stack.method_7960() && isEditor) {
                stack = new class_1799(class_1802.field_8255);
                stack.method_7974(90);
            }
            if (!stack.method_7960()) entries.add(new ArmorEntry(stack, module.offHand));
        }

        // Cleared before the empty check, so an early return also leaves renderItems with nothing
        // to draw.
        currentCells.clear();
        if (entries.isEmpty()) {
            module.updateBounds(0, 0, 0, 0);
            return;
        }

        boolean isCustom = "Custom".equals(s.style.getValue());
        boolean isHoriz = "Horizontal".equals(s.layout.getValue());
        boolean merged = s.merged.getValue();
        String format = s.format.getValue();
        boolean showText = !"None".equals(format);
        boolean colored = s.colored.getValue();
        String textPos = s.textPos.getValue();
        float scale = module.scale.getValue().floatValue();

        // Ratio between the engine's scale factor and Minecraft's GUI scale
        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        // With an engine factor of 2 and a GUI scale of 3, correction is about 0.667; both draw
        // helpers apply it before the per-cell scale.
        float correction = cScale / mcScale;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        float radius = module.rounding.getValue().floatValue();

        int itemSize = 16;
        float padding = isCustom ? 4.0f : 2.0f;
        class_327 mcFont = mc.field_1772;

        List<CellData> cells = currentCells;
        for (ArmorEntry entry : entries) {
            String txt = "";
            int color = 0xFFFFFF;

            // Text is skipped when format is "None" or method_7936 is zero, which also keeps
            // getText and getColor from dividing by zero.
            if (showText && entry.stack.method_7936() > 0) {
                txt = getText(entry.stack, format);
                if (colored) color = getColor(entry.stack);
            }

            int txtW = txt.isEmpty() ? 0 : mcFont.method_1727(txt);
            int txtH = txt.isEmpty() ? 0 : 8;

            float cellW, cellH, itemRelX, itemRelY, txtRelX, txtRelY;

            // A text-less cell is a plain padded square: with padding 4 it is 24 by 24 and the
            // item sits at (4, 4).
            if (txt.isEmpty()) {
                cellW = itemSize + padding * 2;
                cellH = itemSize + padding * 2;
                itemRelX = padding;
                itemRelY = padding;
                txtRelX = 0; txtRelY = 0;
            } else {
                switch (textPos) {
                    case "Right" -> {
                        // With padding 4 and a 20-wide text: cellW = 4+16+4+20+4 = 48, cellH =
                        // 16+8 = 24, item at y 4, text at x 24, y 8.
                        cellW = padding + itemSize + 4.0f + txtW + padding;
                        cellH = Math.max(itemSize, txtH) + padding * 2;
                        itemRelX = padding;
                        itemRelY = (cellH - itemSize) / 2.0f;
                        txtRelX = padding + itemSize + 4.0f;
                        txtRelY = (cellH - txtH) / 2.0f;
                    }
                    case "Left" -> {
                        cellW = padding + txtW + 4.0f + itemSize + padding;
                        cellH = Math.max(itemSize, txtH) + padding * 2;
                        txtRelX = padding;
                        txtRelY = (cellH - txtH) / 2.0f;
                        itemRelX = padding + txtW + 4.0f;
                        itemRelY = (cellH - itemSize) / 2.0f;
                    }
                    case "Top" -> {
                        // Stacked layouts centre whichever of item and text is narrower across the
                        // cell width.
                        cellW = Math.max(itemSize, txtW) + padding * 2 + 4.0f;
                        cellH = padding + txtH + 2.0f + itemSize + padding;
                        txtRelX = (cellW - txtW) / 2.0f;
                        txtRelY = padding;
                        itemRelX = (cellW - itemSize) / 2.0f;
                        itemRelY = padding + txtH + 2.0f;
                    }
                    // Handles "Bottom" and any other text position value: item above, text below.
                    default -> {
                        cellW = Math.max(itemSize, txtW) + padding * 2 + 4.0f;
                        cellH = padding + itemSize + 2.0f + txtH + padding;
                        itemRelX = (cellW - itemSize) / 2.0f;
                        itemRelY = padding;
                        txtRelX = (cellW - txtW) / 2.0f;
                        txtRelY = padding + itemSize + 2.0f;
                    }
                }
            }
            cells.add(new CellData(entry, txt, color, cellW, cellH, itemRelX, itemRelY, txtRelX, txtRelY));
        }

        // Cells are joined into one block laid out side by side or top to bottom, with a spacing
        // gap between neighbours.
        if (merged) {
            float totalW = 0;
            float totalH = 0;
            int spacing = isCustom ? 2 : 1;

            if (isHoriz) {
                for (CellData c : cells) {
                    totalW += c.cellW + spacing;
                    totalH = Math.max(totalH, c.cellH);
                }
                // Removes the gap added after the last cell: widths 24 and 40 with spacing 2 give
                // 26 + 42 - 2 = 66.
                totalW -= spacing;
            } else {
                for (CellData c : cells) {
                    totalW = Math.max(totalW, c.cellW);
                    totalH += c.cellH + spacing;
                }
                totalH -= spacing;
            }

            // Header sizes come back scaled and are divided by scale so they can be mixed with the
            // unscaled cell totals.
            float headerW = module.getHeaderWidth(r, scale, theme) / scale;
            float headerH = module.getHeaderHeight(scale) / scale;
            float renderW = Math.max(totalW, headerW);
            float renderH = totalH + headerH;

            // Only the scaled size is passed to the module's position methods, which turn it into
            // screen pixels.
            float rW = renderW * scale;
            float rH = renderH * scale;
            float pX = module.getPixelX(screenW, rW);
            float pY = module.getPixelY(screenH, rH);

            currentMerged = true;
            currentIsHoriz = isHoriz;
            currentScale = scale;
            currentCorrection = correction;
            currentPixelX = pX;
            currentPixelY = pY;
            currentRenderW = renderW;
            currentHeaderH = headerH;
            currentSpacing = spacing;
            currentTotalW = totalW;
            currentTotalH = totalH;
            currentIsCustom = isCustom;
            currentTextPos = s.textPos.getValue();

            if (isCustom) {
                float capRadius = Math.min(radius, Math.min(rW, rH) / 2.0f);
                module.drawBackground(r, pX, pY, rW, rH, capRadius, theme);
            }

            if (module.showHeader.getValue()) {
                module.renderHeader(r, pX, pY, rW, scale, theme);
            }

            module.updateBounds(pX, pY, rW, rH);

            // In merged mode the whole block belongs to the module, so the individual slot
            // elements get zero bounds.
            for (ArmorEntry e : entries) {
                if (e.element != null) e.element.updateBounds(0, 0, 0, 0);
            }

        } else {
            // Each slot element is placed by its own scale and position, and the module's bounds
            // become the box enclosing all of them.
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxBX = Float.MIN_VALUE, maxBY = Float.MIN_VALUE;

            currentMerged = false;
            currentScale = scale;
            currentCorrection = correction;
            currentIsCustom = isCustom;
            currentTextPos = s.textPos.getValue();

            for (CellData c : cells) {
                HudElement el = c.entry.element;
                if (el == null) continue;

                float eScale = el.getScale().getValue().floatValue();
                float rW = c.cellW * eScale;
                float rH = c.cellH * eScale;
                float pX = el.getPixelX(screenW, rW);
                float pY = el.getPixelY(screenH, rH);

                if (isCustom) {
                    float capRadius = Math.min(radius, Math.min(rW, rH) / 2.0f);
                    module.drawBackground(r, pX, pY, rW, rH, capRadius, theme);
                }

                el.updateBounds(pX, pY, rW, rH);

                minX = Math.min(minX, pX);
                minY = Math.min(minY, pY);
                maxBX = Math.max(maxBX, pX + rW);
                maxBY = Math.max(maxBY, pY + rH);
            }

            // minX stays at Float.MAX_VALUE only when no cell had an element, in which case the
            // module gets zero bounds.
            if (minX < Float.MAX_VALUE) module.updateBounds(minX, minY, maxBX - minX, maxBY - minY);
            else module.updateBounds(0, 0, 0, 0);
        }
    }

    /**
     * Draws items and text for the cells stored by render; it rebuilds positions from the stored
     * values rather than measuring again.
     */
    public void renderItems(float screenW, float screenH, float tickDelta) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null || currentCells.isEmpty()) return;

        class_327 font = mc.field_1772;
        class_332 context = new class_332(mc, mc.method_22940().method_23000());

        if (currentMerged) {
            float startMcX = currentPixelX / currentScale;
            // Dividing the pixel position by scale is needed because drawCellItem and drawCellText
            // translate after scaling; the header height is already unscaled.
            float startMcY = currentPixelY / currentScale + currentHeaderH;
            // Centres the cells when the header is wider than them: renderW 80 and totalW 66 give
            // a starting x of 7.
            float curVX = (currentRenderW - currentTotalW) / 2.0f;
            float curVY = 0;

            for (CellData c : currentCells) {
                float vX = curVX;
                float vY = curVY;

                // Align cells of differing size within the merged row or column
                if (!currentIsHoriz) {
                    // In a column, "Left" pushes narrower cells to the right edge, "Top" and
                    // "Bottom" centre them, and "Right" leaves them at the left.
                    if ("Left".equals(currentTextPos)) {
                        vX += currentTotalW - c.cellW;
                    } else if ("Top".equals(currentTextPos) || "Bottom".equals(currentTextPos)) {
                        vX += (currentTotalW - c.cellW) / 2.0f;
                    }
                } else {
                    // In a row, "Top" pushes shorter cells to the bottom edge, "Right" and "Left"
                    // centre them, and "Bottom" leaves them at the top.
                    if ("Top".equals(currentTextPos)) {
                        vY += currentTotalH - c.cellH;
                    } else if ("Right".equals(currentTextPos) || "Left".equals(currentTextPos)) {
                        vY += (currentTotalH - c.cellH) / 2.0f;
                    }
                }

                drawCellItem(context, font, c, vX, vY, currentScale, currentCorrection, startMcX, startMcY);
                drawCellText(context, font, c, vX, vY, currentScale, currentCorrection, startMcX, startMcY, currentIsCustom);

                context.method_51452();

                if (currentIsHoriz) curVX += c.cellW + currentSpacing;
                else curVY += c.cellH + currentSpacing;
            }
        } else {
            for (CellData c : currentCells) {
                HudElement el = c.entry.element;
                if (el == null) continue;

                // This repeats the arithmetic of render's split branch exactly; if one side
                // changes, items drift away from their backgrounds and bounds.
                float eScale = el.getScale().getValue().floatValue();
                float rW = c.cellW * eScale;
                float rH = c.cellH * eScale;
                float pX = el.getPixelX(screenW, rW);
                float pY = el.getPixelY(screenH, rH);

                float startMcX = pX / eScale;
                float startMcY = pY / eScale;

                // Zero offsets because each cell here is positioned alone through its own start
                // point.
                drawCellItem(context, font, c, 0, 0, eScale, currentCorrection, startMcX, startMcY);
                drawCellText(context, font, c, 0, 0, eScale, currentCorrection, startMcX, startMcY, currentIsCustom);

                context.method_51452();
            }
        }
    }

    /**
     * Draws the stack and its overlay at integer offsets inside the cell; fractional parts of offX
     * and itemRelX are truncated.
     */
    private void drawCellItem(class_332 context, class_327 font, CellData c, float offX, float offY, float scale, float correction, float baseX, float baseY) {
        int itemRelX = (int)(offX + c.itemRelX);
        int itemRelY = (int)(offY + c.itemRelY);

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_22905(correction, correction, 1.0f);
        matrices.method_22905(scale, scale, 1.0f);
        // The translation comes after both scalings, so baseX and baseY are in scaled units; z is
        // set to 100.
        matrices.method_46416(baseX, baseY, 100.0f);

        context.method_51427(c.entry.stack, itemRelX, itemRelY);
        context.method_51431(font, c.entry.stack, itemRelX, itemRelY);
        matrices.method_22909();
    }

    /**
     * Does nothing for cells without text; the shadow flag is on only when the style is not
     * "Custom".
     */
    private void drawCellText(class_332 context, class_327 font, CellData c, float offX, float offY, float scale, float correction, float baseX, float baseY, boolean isCustom) {
        if (c.txt.isEmpty()) return;

        float tX = offX + c.txtRelX;
        float tY = offY + c.txtRelY;
        boolean shadow = !isCustom;

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_22905(correction, correction, 1.0f);
        matrices.method_22905(scale, scale, 1.0f);
        matrices.method_46416(baseX, baseY, 0.0f);

        // The text offset goes in a second translation with z 200, above the z of 100 used for
        // items, and the string is then drawn at the origin.
        matrices.method_46416(tX, tY, 200.0f);

        context.method_51433(font, c.txt, 0, 0, c.color, shadow);
        matrices.method_22909();
    }

    /**
     * Shows remaining durability as max minus damage; callers only reach this when max is above
     * zero.
     */
    private String getText(class_1799 stack, String format) {
        int max = stack.method_7936();
        int dmg = stack.method_7919();
        int rem = max - dmg;

        if ("Percentage".equals(format)) {
            // The cast truncates: 1 left of 3 gives 33.33, shown as "33%".
            int perc = (int) (((float) rem / max) * 100);
            return perc + "%";
        } else {
            return rem + "/" + max;
        }
    }

    // Hue from red (broken) to green (full durability)
    private int getColor(class_1799 stack) {
        // With max 100 and damage 25, val is 0.75 and 0.25 goes in as the first argument; a damage
        // above max gives a negative val, which is clamped to 0.
        int max = stack.method_7936();
        int dmg = stack.method_7919();
        float val = (float) (max - dmg) / max;
        float frac = Math.max(0.0f, val);
        return class_3532.method_15369(frac / 3.0f, 1.0f, 1.0f);
    }
}
