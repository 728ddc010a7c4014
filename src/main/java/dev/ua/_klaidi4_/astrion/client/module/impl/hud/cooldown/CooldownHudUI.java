package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Lays the active cooldowns out in render(), which draws the boxes and the text with the engine's
 * renderer and keeps every box it drew in currentBoxes. renderItems() then draws the item icons,
 * their darkening and any "Inside" text from that saved layout, so it must run after render() in
 * the same frame.
 */
class CooldownHudUI {
    /**
     * Side of the item icon in unscaled units; the cell layout and the darkening shade both use
     * this square.
     */
    private static final float ITEM_SIZE = 16.0f;
    private static final float NAME_FONT = 9.0f;
    private static final float TIMER_FONT = 11.0f;
    private static final float LINE_GAP = 1.0f;
    /**
     * Line height of the game font, used for the "Inside" text that the item pass draws over the
     * icon.
     */
    private static final float MC_LINE = 8.0f;

    private final CooldownHudModule module;
    private final CooldownSettings settings;

    private final List<BoxData> currentBoxes = new ArrayList<>();
    private boolean currentDarken;

    /**
     * Cell geometry is kept in unscaled units, like ArmorHudUI's cells. cellX and cellY place the
     * cell inside its box; item and text offsets are relative to the cell's top-left corner.
     */
    private static class CellData {
        final CooldownEntry entry;
        final String name;
        final String timer;
        final float cellW;
        final float cellH;
        final float itemRelX;
        final float itemRelY;
        final float txtRelX;
        final float txtRelY;
        final float txtW;
        float cellX;
        float cellY;

        CellData(CooldownEntry entry, String name, String timer, float cellW, float cellH,
                 float itemRelX, float itemRelY, float txtRelX, float txtRelY, float txtW) {
            this.entry = entry;
            this.name = name;
            this.timer = timer;
            this.cellW = cellW;
            this.cellH = cellH;
            this.itemRelX = itemRelX;
            this.itemRelY = itemRelY;
            this.txtRelX = txtRelX;
            this.txtRelY = txtRelY;
            this.txtW = txtW;
        }
    }

    /**
     * One drawn box: the module's merged box or one category element. originX and originY are the
     * engine pixels of the top-left corner of the cells, below any header.
     */
    private static class BoxData {
        final List<CellData> cells;
        final String textPos;
        float originX;
        float originY;
        float scale;

        BoxData(List<CellData> cells, String textPos) {
            this.cells = cells;
            this.textPos = textPos;
        }
    }

    public CooldownHudUI(CooldownHudModule module, CooldownSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    public void render(Renderer r, float screenW, float screenH, float delta) {
        // Cleared first, so renderItems() draws nothing on a frame where render() bails out.
        currentBoxes.clear();
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // Hidden with the game HUD, unless the HUD editor is open so the boxes can still be placed.
        if (mc.field_1690.field_1842 && !HudEditorScreen.isOpen) return;

        // Every bound is reset first, so a box that is empty this frame keeps no stale hit area.
        module.updateBounds(0, 0, 0, 0);
        for (CooldownCategory cat : CooldownCategory.values()) {
            CooldownCategoryElement el = module.getElementForCategory(cat);
            if (el != null) el.updateBounds(0, 0, 0, 0);
        }

        Map<CooldownCategory, List<CooldownEntry>> groups = collectEntries(HudEditorScreen.isOpen);

        // The Custom style gets padding 4, spacing 2, a background and no text shadow; any other
        // style gets padding 2, spacing 1, no background and shadowed text.
        boolean isCustom = "Custom".equals(settings.style.getValue());
        String dir = settings.layoutDir.getValue();
        boolean isHoriz = "Right".equals(dir) || "Left".equals(dir);
        // "Up" and "Left" reverse the order, so the first entry sits at the bottom or right end.
        boolean reversed = "Up".equals(dir) || "Left".equals(dir);
        String format = settings.timerFormat.getValue();
        float padding = isCustom ? 4.0f : 2.0f;
        int spacing = isCustom ? 2 : 1;
        float radius = module.rounding.getValue().floatValue();
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        class_327 mcFont = mc.field_1772;
        currentDarken = settings.darkenItem.getValue();

        // Merged puts every category in one box at the module's scale; otherwise each active
        // category element gets its own box at its own scale.
        if (settings.merged.getValue()) {
            float scale = module.scale.getValue().floatValue();
            String textPos = resolveTextPos(null);
            boolean showName = resolveShowName(null);

            // Categories follow their enum order, so entries of one category stay together.
            List<CellData> cells = new ArrayList<>();
            for (List<CooldownEntry> group : groups.values()) {
                for (CooldownEntry entry : group) {
                    cells.add(buildCell(r, entry, showName, format, textPos, padding, scale, theme, mcFont));
                }
            }
            if (cells.isEmpty()) return;
            if (reversed) Collections.reverse(cells);

            // total holds width and height in unscaled units; they are multiplied by the scale
            // only for the pixel size.
            float[] total = layoutCells(cells, isHoriz, spacing, textPos);
            // The header size comes back already scaled, so it is divided by the scale to keep it
            // in the same units as the cells.
            float headerW = module.getHeaderWidth(r, scale, theme) / scale;
            float headerH = module.getHeaderHeight(scale) / scale;
            float renderW = Math.max(total[0], headerW);
            float renderH = total[1] + headerH;

            float rW = renderW * scale;
            float rH = renderH * scale;
            float pX = module.getPixelX(screenW, rW);
            float pY = module.getPixelY(screenH, rH);

            if (isCustom) {
                // The radius is capped at half the shorter side, so the corners never overlap.
                module.drawBackground(r, pX, pY, rW, rH, Math.min(radius, Math.min(rW, rH) / 2.0f), theme);
            }
            if (module.showHeader.getValue()) {
                module.renderHeader(r, pX, pY, rW, scale, theme);
            }
            module.updateBounds(pX, pY, rW, rH);

            BoxData box = new BoxData(cells, textPos);
            // A header wider than the cells widens the box, and the cells are centred under it.
            box.originX = pX + (renderW - total[0]) / 2.0f * scale;
            box.originY = pY + headerH * scale;
            box.scale = scale;
            drawTexts(r, box, isCustom, theme);
            currentBoxes.add(box);
        } else {
            // Float.MAX_VALUE and -Float.MAX_VALUE mark "no box yet" for the module's union bounds.
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

            for (Map.Entry<CooldownCategory, List<CooldownEntry>> group : groups.entrySet()) {
                CooldownCategoryElement el = module.getElementForCategory(group.getKey());
                // A category with no element, an inactive element or no entries draws nothing and
                // adds nothing to the module's bounds.
                if (el == null || !el.isActive() || group.getValue().isEmpty()) continue;

                float scale = el.getScale().getValue().floatValue();
                String textPos = resolveTextPos(el);
                boolean showName = resolveShowName(el);

                List<CellData> cells = new ArrayList<>();
                for (CooldownEntry entry : group.getValue()) {
                    cells.add(buildCell(r, entry, showName, format, textPos, padding, scale, theme, mcFont));
                }
                if (reversed) Collections.reverse(cells);

                float[] total = layoutCells(cells, isHoriz, spacing, textPos);
                float rW = total[0] * scale;
                float rH = total[1] * scale;
                float pX = el.getPixelX(screenW, rW);
                float pY = el.getPixelY(screenH, rH);

                if (isCustom) {
                    module.drawBackground(r, pX, pY, rW, rH, Math.min(radius, Math.min(rW, rH) / 2.0f), theme);
                }
                el.updateBounds(pX, pY, rW, rH);

                BoxData box = new BoxData(cells, textPos);
                box.originX = pX;
                box.originY = pY;
                box.scale = scale;
                drawTexts(r, box, isCustom, theme);
                currentBoxes.add(box);

                minX = Math.min(minX, pX);
                minY = Math.min(minY, pY);
                maxX = Math.max(maxX, pX + rW);
                maxY = Math.max(maxY, pY + rH);
            }

            // The module's bounds are the union of the drawn boxes; boxes at (10, 10, 40, 20) and
            // (60, 5, 30, 30) give (10, 5, 80, 30). With no box drawn they stay at the zeros set
            // above.
            if (minX < Float.MAX_VALUE) module.updateBounds(minX, minY, maxX - minX, maxY - minY);
        }
    }

    public void renderItems(float screenW, float screenH, float delta) {
        // Nothing to draw when render() laid out no box this frame; the player and hidden-HUD
        // checks match render()'s.
        if (currentBoxes.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        if (mc.field_1690.field_1842 && !HudEditorScreen.isOpen) return;

        // The icons are drawn through the game's own context, which works at the game's GUI scale.
        // This ratio maps the engine's pixel coordinates onto that scale.
        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        // A cell point (cx, cy) ends up at (originX + cx * scale) * correction in the context's
        // units; an engine scale of 2 and a GUI scale of 4 give a correction of 0.5.
        float correction = cScale / mcScale;

        class_327 font = mc.field_1772;
        class_332 context = new class_332(mc, mc.method_22940().method_23000());
        class_4587 matrices = context.method_51448();

        for (BoxData box : currentBoxes) {
            boolean inside = "Inside".equals(box.textPos);

            // Each box gets its own push and pop, so one box's scale and origin never carry over
            // to the next.
            matrices.method_22903();
            matrices.method_22905(correction, correction, 1.0f);
            matrices.method_22905(box.scale, box.scale, 1.0f);
            // The origin is divided by the box scale because the matrix is already scaled by it.
            matrices.method_46416(box.originX / box.scale, box.originY / box.scale, 0.0f);

            for (CellData c : box.cells) {
                // Item coordinates are cut to whole numbers because the item draw calls take ints.
                int itemX = (int) (c.cellX + c.itemRelX);
                int itemY = (int) (c.cellY + c.itemRelY);
                context.method_51427(c.entry.getStack(), itemX, itemY);

                // Progress is clamped to 0..1, so the shade never grows past the icon.
                float progress = Math.max(0.0f, Math.min(1.0f, c.entry.getProgress()));
                if (currentDarken && progress > 0) {
                    // The shade covers the share of the cooldown still to run, from the bottom of
                    // the icon up, and sinks as it runs out. z=200 puts it over the item.
                    int shadeH = (int) Math.ceil(ITEM_SIZE * progress);
                    matrices.method_22903();
                    matrices.method_46416(0.0f, 0.0f, 200.0f);
                    context.method_25294(itemX, itemY + (int) ITEM_SIZE - shadeH, itemX + (int) ITEM_SIZE, itemY + (int) ITEM_SIZE, 0x90000000);
                    matrices.method_22909();
                }

                if (inside) drawInsideText(context, font, matrices, c);
            }

            matrices.method_22909();
        }

        // Flushes the context so the icons are drawn now.
        context.method_51452();
    }

    /**
     * Groups the entries to show by category, in enum order. In the HUD editor every category that
     * would be shown but has nothing running gets a placeholder, so each box can be placed.
     */
    private Map<CooldownCategory, List<CooldownEntry>> collectEntries(boolean isEditor) {
        String mode = settings.displayMode.getValue();
        Map<CooldownCategory, List<CooldownEntry>> groups = new EnumMap<>(CooldownCategory.class);
        // Every category gets a list up front, so groups.get never returns null below, and the
        // EnumMap keeps enum order for both layouts.
        for (CooldownCategory cat : CooldownCategory.values()) groups.put(cat, new ArrayList<>());

        // The scanner's list already holds the custom cooldowns, in place of vanilla entries for
        // the same item.
        for (CooldownEntry entry : CooldownScanner.getActiveCooldowns()) {
            if (!isShown(entry.isCustom(), mode)) continue;
            groups.get(CooldownCategory.classify(entry.getStack(), entry.isCustom())).add(entry);
        }

        if (isEditor) {
            for (CooldownCategory cat : CooldownCategory.values()) {
                boolean custom = cat == CooldownCategory.CUSTOM;
                // Placeholders go only to categories the display mode would show, so the preview
                // matches what can appear in game.
                if (groups.get(cat).isEmpty() && isShown(custom, mode)) {
                    // A preview entry with 3.5 of 10 seconds left.
                    groups.get(cat).add(new CooldownEntry(new class_1799(cat.dummyItem), 3.5f, 10.0f, custom));
                }
            }
        }
        return groups;
    }

    private boolean isShown(boolean custom, String mode) {
        // "Custom" shows only custom cooldowns, "Vanilla" only the rest; any other mode shows
        // both.
        if ("Custom".equals(mode)) return custom;
        if ("Vanilla".equals(mode)) return !custom;
        return true;
    }

    /**
     * An element's own value wins unless it is "Global". The module-level setting starts at
     * "Global" as well, which is not one of its choices, and then means "Right".
     */
    private String resolveTextPos(CooldownCategoryElement el) {
        String pos = el != null ? el.textPos.getValue() : "Global";
        if ("Global".equals(pos)) pos = settings.textPos.getValue();
        return "Global".equals(pos) ? "Right" : pos;
    }

    private boolean resolveShowName(CooldownCategoryElement el) {
        String show = el != null ? el.showName.getValue() : "Global";
        // Only "Yes" and "No" override; "Global", any other value and the merged box (no element)
        // use the module setting.
        if ("Yes".equals(show)) return true;
        if ("No".equals(show)) return false;
        return settings.showName.getValue();
    }

    private CellData buildCell(Renderer r, CooldownEntry entry, boolean showName, String format, String textPos,
                               float padding, float scale, ThemePalette theme, class_327 mcFont) {
        String name = showName ? entry.getStack().method_7964().getString() : "";
        String timer = getTimerText(entry, format);
        boolean inside = "Inside".equals(textPos);

        // "Inside" text is drawn over the icon by the item pass with the game font, so it is
        // measured with that font. Other text is drawn by the engine and measured at the size it
        // is drawn, then brought back to unscaled units.
        float nameW, timerW, nameH, timerH;
        if (inside) {
            nameW = name.isEmpty() ? 0 : mcFont.method_1727(name);
            timerW = timer.isEmpty() ? 0 : mcFont.method_1727(timer);
            nameH = name.isEmpty() ? 0 : MC_LINE;
            timerH = timer.isEmpty() ? 0 : MC_LINE;
        } else {
            nameW = name.isEmpty() ? 0 : r.getTextWidth(name, NAME_FONT * scale, theme.fontMedium) / scale;
            timerW = timer.isEmpty() ? 0 : r.getTextWidth(timer, TIMER_FONT * scale, theme.fontBold) / scale;
            nameH = name.isEmpty() ? 0 : NAME_FONT;
            timerH = timer.isEmpty() ? 0 : TIMER_FONT;
        }
        float txtW = Math.max(nameW, timerW);
        // Example for text drawn by the engine: a name of 9 and a timer of 11 with the gap of 1
        // give 21; a single line has no gap.
        float txtH = nameH + timerH + (nameH > 0 && timerH > 0 ? LINE_GAP : 0);

        float cellW, cellH, itemRelX, itemRelY, txtRelX, txtRelY;
        // txtH is 0 when the name is off and the timer format is "None".
        if (txtH == 0) {
            // No name and no timer: the cell is the icon with padding around it.
            cellW = ITEM_SIZE + padding * 2;
            cellH = ITEM_SIZE + padding * 2;
            itemRelX = padding;
            itemRelY = padding;
            txtRelX = 0; txtRelY = 0;
        } else {
            switch (textPos) {
                case "Right" -> {
                    // The 4 is the gap between the icon and the text.
                    cellW = padding + ITEM_SIZE + 4.0f + txtW + padding;
                    cellH = Math.max(ITEM_SIZE, txtH) + padding * 2;
                    itemRelX = padding;
                    itemRelY = (cellH - ITEM_SIZE) / 2.0f;
                    txtRelX = padding + ITEM_SIZE + 4.0f;
                    txtRelY = (cellH - txtH) / 2.0f;
                }
                case "Left" -> {
                    cellW = padding + txtW + 4.0f + ITEM_SIZE + padding;
                    cellH = Math.max(ITEM_SIZE, txtH) + padding * 2;
                    txtRelX = padding;
                    txtRelY = (cellH - txtH) / 2.0f;
                    itemRelX = padding + txtW + 4.0f;
                    itemRelY = (cellH - ITEM_SIZE) / 2.0f;
                }
                case "Top" -> {
                    cellW = Math.max(ITEM_SIZE, txtW) + padding * 2;
                    // The 2 is the gap between the text and the icon when they are stacked.
                    cellH = padding + txtH + 2.0f + ITEM_SIZE + padding;
                    txtRelX = (cellW - txtW) / 2.0f;
                    txtRelY = padding;
                    itemRelX = (cellW - ITEM_SIZE) / 2.0f;
                    itemRelY = padding + txtH + 2.0f;
                }
                case "Inside" -> {
                    // Text and icon share the middle of the cell, which grows when the text is
                    // wider or taller than the icon.
                    cellW = Math.max(ITEM_SIZE, txtW) + padding * 2;
                    cellH = Math.max(ITEM_SIZE, txtH) + padding * 2;
                    itemRelX = (cellW - ITEM_SIZE) / 2.0f;
                    itemRelY = (cellH - ITEM_SIZE) / 2.0f;
                    txtRelX = (cellW - txtW) / 2.0f;
                    txtRelY = (cellH - txtH) / 2.0f;
                }
                // "Bottom" and anything unknown put the text under the icon.
                default -> {
                    cellW = Math.max(ITEM_SIZE, txtW) + padding * 2;
                    cellH = padding + ITEM_SIZE + 2.0f + txtH + padding;
                    itemRelX = (cellW - ITEM_SIZE) / 2.0f;
                    itemRelY = padding;
                    txtRelX = (cellW - txtW) / 2.0f;
                    txtRelY = padding + ITEM_SIZE + 2.0f;
                }
            }
        }
        return new CellData(entry, name, timer, cellW, cellH, itemRelX, itemRelY, txtRelX, txtRelY, txtW);
    }

    /**
     * Places the cells one after another with spacing between them and returns the total width
     * and height. Across the stacking direction, cells of differing size line up with the icon
     * side: a column with text on the left is right-aligned, a row with text on top sits on the
     * bottom edge, and stacked or inside text centres them.
     */
    private float[] layoutCells(List<CellData> cells, boolean isHoriz, int spacing, String textPos) {
        float totalW = 0, totalH = 0;
        for (CellData c : cells) {
            if (isHoriz) {
                totalW += c.cellW;
                totalH = Math.max(totalH, c.cellH);
            } else {
                totalW = Math.max(totalW, c.cellW);
                totalH += c.cellH;
            }
        }
        // Spacing goes only between cells; callers never pass an empty list, so size() - 1 is at
        // least 0.
        if (isHoriz) totalW += spacing * (cells.size() - 1);
        else totalH += spacing * (cells.size() - 1);

        float cur = 0;
        for (CellData c : cells) {
            if (isHoriz) {
                c.cellX = cur;
                // In a row, text on top puts the icon at the bottom, so cells share the bottom
                // edge; text below shares the top edge.
                if ("Top".equals(textPos)) c.cellY = totalH - c.cellH;
                else if ("Bottom".equals(textPos)) c.cellY = 0;
                else c.cellY = (totalH - c.cellH) / 2.0f;
                cur += c.cellW + spacing;
            } else {
                c.cellY = cur;
                if ("Left".equals(textPos)) c.cellX = totalW - c.cellW;
                else if ("Right".equals(textPos)) c.cellX = 0;
                else c.cellX = (totalW - c.cellW) / 2.0f;
                cur += c.cellH + spacing;
            }
        }
        return new float[] {totalW, totalH};
    }

    /**
     * Draws the name above the timer for every cell of the box. Text beside the icon is aligned
     * towards it; stacked text is centred. "Inside" text is left to the item pass.
     */
    private void drawTexts(Renderer r, BoxData box, boolean isCustom, ThemePalette theme) {
        if ("Inside".equals(box.textPos)) return;
        Renderer.TextAlign align = switch (box.textPos) {
            case "Right" -> Renderer.TextAlign.LEFT;
            case "Left" -> Renderer.TextAlign.RIGHT;
            default -> Renderer.TextAlign.CENTER;
        };
        float s = box.scale;
        // The shadow offset is one unscaled unit, s engine pixels; the Custom style draws none.
        float shadow = isCustom ? 0 : s;
        for (CellData c : box.cells) {
            // Engine pixel = box origin + unscaled cell offset * scale.
            float tX = box.originX + (c.cellX + c.txtRelX) * s;
            float tY = box.originY + (c.cellY + c.txtRelY) * s;
            float tW = c.txtW * s;
            if (!c.name.isEmpty()) {
                drawLine(r, c.name, tX, tY, tW, NAME_FONT * s, theme.textNormal, theme.fontMedium, align, shadow);
                // The timer line starts one name line plus the gap below the name.
                tY += (NAME_FONT + LINE_GAP) * s;
            }
            if (!c.timer.isEmpty()) {
                drawLine(r, c.timer, tX, tY, tW, TIMER_FONT * s, theme.textTitle, theme.fontBold, align, shadow);
            }
        }
    }

    /**
     * The Vanilla style draws no background, so its text gets a shadow one scaled unit down and to
     * the right, as the game's own text has; shadow is that offset, or 0 for none.
     */
    private void drawLine(Renderer r, String text, float x, float y, float w, float fontSize, int color, String font,
                          Renderer.TextAlign align, float shadow) {
        if (shadow > 0) {
            r.drawTextAligned(text, x + shadow, y + shadow, w, fontSize, fontSize, Color.rgba(0, 0, 0, 160), font, align, Renderer.TextAlign.MIDDLE);
        }
        r.drawTextAligned(text, x, y, w, fontSize, fontSize, color, font, align, Renderer.TextAlign.MIDDLE);
    }

    private void drawInsideText(class_332 context, class_327 font, class_4587 matrices, CellData c) {
        float tY = c.cellY + c.txtRelY;
        // The text is lifted to z=200, over the item and its shade.
        matrices.method_22903();
        matrices.method_46416(0.0f, 0.0f, 200.0f);
        if (!c.name.isEmpty()) {
            // Each line is centred within txtW using the game font's own width; positions are cut
            // to ints for the draw call.
            float tX = c.cellX + c.txtRelX + (c.txtW - font.method_1727(c.name)) / 2.0f;
            context.method_51433(font, c.name, (int) tX, (int) tY, 0xFFFFFF, true);
            tY += MC_LINE + LINE_GAP;
        }
        if (!c.timer.isEmpty()) {
            float tX = c.cellX + c.txtRelX + (c.txtW - font.method_1727(c.timer)) / 2.0f;
            context.method_51433(font, c.timer, (int) tX, (int) tY, 0xFFFFFF, true);
        }
        matrices.method_22909();
    }

    /**
     * Seconds show one decimal below 10 and whole seconds, rounded up, from 10 on, e.g. "4.5" and
     * "12", followed by the localised unit; 9.95 and above would round to "10.0", so they count as
     * 10. Percentage is the share still to run.
     */
    private String getTimerText(CooldownEntry entry, String format) {
        if ("None".equals(format)) return "";
        if ("Percentage".equals(format)) {
            // Percentage rounds up: progress 0.351 shows "36%".
            return (int) Math.ceil(Math.max(0.0f, entry.getProgress()) * 100) + "%";
        }
        float sec = Math.max(0.0f, entry.getRemainingSeconds());
        // Locale.US fixes the decimal point as '.', so the replace below always finds it; 9.94
        // gives "9.9", 9.96 gives "10" and 12.1 gives "13".
        String text = sec < 9.95f ? String.format(Locale.US, "%.1f", sec) : String.valueOf((int) Math.ceil(sec));
        // A translation of "true" for this key switches the decimal point to a comma.
        if ("true".equals(Translator.get("ui.time.decimal_comma"))) text = text.replace('.', ',');
        return text + Translator.get("ui.time.sec");
    }
}
