/*
 * Lays out a caller-supplied list of class_1792 entries as a grid of icon boxes. Entries that
 * stateProvider reports as selected are highlighted, and the hovered entry is passed to onClick on
 * a left click. render both paints the grid and records which entry lies under the cursor, so
 * clicks act on the last drawn frame. When method_19263 is true for the hovered entry, its tooltip
 * adds two figures from its class_4174 value to the translated name. The tooltip width is summed
 * from the same pieces that the deferred draw later places one after another.
 */
package dev.ua._klaidi4_.astrion.client.gui.components;

import dev.ua._klaidi4_.astrion.client.utils.ItemIconCache;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.OverlayContext;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_1792;
import net.minecraft.class_4174;

public class FoodIconGrid extends Component {
    private final String title;
    private final List<class_1792> foods;
    private final Function<class_1792, Boolean> stateProvider;
    private final Consumer<class_1792> onClick;

    private final int iconSize = 24;
    private final int spacing = 8;
    private int cols;

    // Tooltip details
    private class_1792 hoveredItem = null;
    private float hoveredIx = 0, hoveredIy = 0;

    public FoodIconGrid(float x, float y, float width, String title, List<class_1792> foods, Function<class_1792, Boolean> stateProvider, Consumer<class_1792> onClick) {
        super(x, y, width, 0);
        this.title = title;
        // Kept by reference; the height is derived from its size only once, in calculateLayout.
        this.foods = foods;
        this.stateProvider = stateProvider;
        this.onClick = onClick;

        calculateLayout();
    }

    private void calculateLayout() {
        // No centering here: the grid starts 10 px in, and width 300 gives (300 - 20) / 32 = 8.75,
        // truncated to 8 columns.
        cols = Math.max(1, (int)((width - 20) / (iconSize + spacing)));
        int rows = (int)Math.ceil((double)foods.size() / cols);
        // 20 entries at 8 columns make 3 rows, so the height is 3*32 + 40 = 136.
        this.height = rows * (iconSize + spacing) + 40;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        r.drawRoundedRect(x, y, width, height, 8, theme.bgCard);
        r.drawBorder(x, y, width, height, 8, 1, theme.border);
        r.drawTextAligned(title, x + 10, y + 5, width, 20, 12, theme.textMuted, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        hoveredItem = null;
        float startX = x + 10;
        float startY = y + 25;

        for (int i = 0; i < foods.size(); i++) {
            class_1792 item = foods.get(i);
            int col = i % cols;
            int row = i / cols;
            float ix = startX + col * (iconSize + spacing);
            float iy = startY + row * (iconSize + spacing);

            boolean isHovered = mouseX >= ix && mouseX <= ix + iconSize && mouseY >= iy && mouseY <= iy + iconSize;
            boolean isSelected = stateProvider.apply(item);

            if (isHovered) {
                hoveredItem = item;
                hoveredIx = ix;
                hoveredIy = iy;
            }

            // Selected takes priority over hovered for both fill and border; only an unselected,
            // unhovered box gets the plain background and 0.4 icon opacity.
            int boxColor = isSelected ? Color.withAlpha(theme.statusEnabled, 60) : (isHovered ? Color.withAlpha(theme.textTitle, 30) : theme.bgIcon);
            int borderColor = isSelected ? theme.statusEnabled : (isHovered ? theme.borderHover : theme.border);

            r.drawRoundedRect(ix, iy, iconSize, iconSize, 4, boxColor);
            r.drawBorder(ix, iy, iconSize, iconSize, 4, 1, borderColor);

            int handle = ItemIconCache.getIconHandle(r, item);
            if (handle > 0) {
                float alpha = (isSelected || isHovered) ? 1f : 0.4f;
                r.drawImage(handle, ix + 4, iy + 4, iconSize - 8, iconSize - 8, alpha);
            } else {
                // With no icon handle, a question mark fills the slot, so every entry still has a
                // visible box to hover and click.
                r.drawTextAligned("?", ix, iy, iconSize, iconSize, 14, theme.textMuted, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            }
        }

        if (hoveredItem != null) {
            String name = Translator.get(hoveredItem.method_7876());

            class_4174 foodComponent = null;
            // Any exception while reading the class_4174 value is swallowed, and the tooltip falls
            // back to the name alone.
            try {
                if (hoveredItem != null && hoveredItem.method_19263() && hoveredItem.method_19264() != null) {
                    foodComponent = hoveredItem.method_19264();
                }
            } catch (Exception ignored) {
            }

            // Must track the deferred layout piece by piece: 6 px padding on each side, name and "
            // (", each glyph plus 2 px, the first figure with two trailing spaces, then the
            // formatted closing figure.
            float tw = r.getTextWidth(name, 12f, theme.fontMedium) + 12f;
            if (foodComponent != null) {
                tw += r.getTextWidth(" (", 12f, theme.fontMedium);
                tw += r.getTextWidth("\uf2e7", 10f, "icons") + 2f;
                tw += r.getTextWidth(foodComponent.method_19230() + "  ", 12f, theme.fontMedium);
                tw += r.getTextWidth("\uf005", 10f, "icons") + 2f;
                // The second figure is method_19231 times method_19230 times 2 with one decimal;
                // 0.6 and 6 give "7.2)", with the closing parenthesis part of the format.
                tw += r.getTextWidth(String.format("%.1f)", foodComponent.method_19231() * foodComponent.method_19230() * 2f), 12f, theme.fontMedium);
            }

            // Copied into effectively final locals so the lambda uses this frame's values, even if
            // the hover fields change before the deferred draw runs.
            float finalTw = tw;
            class_4174 finalFc = foodComponent;
            float finalIx = hoveredIx;
            float finalIy = hoveredIy;
            float finalTransX = r.getTranslateX();
            float finalTransY = r.getTranslateY();
            OverlayContext.defer(() -> {
                // Placement is computed inside the deferred draw from the hover position and
                // translation captured when it was queued.
                float tx = finalIx + iconSize / 2f - finalTw / 2f;
                float ty = finalIy - 22f;
                // Clamped at draw time against the card's x and width. A tooltip wider than the
                // card fails the second check last and ends aligned to the right edge.
                if (tx < x)
                    tx = x;
                if (tx + finalTw > x + width)
                    tx = x + width - finalTw;

                float physX = tx + finalTransX;
                float physY = ty + finalTransY;

                r.drawShadow(physX, physY, finalTw, 20, 4, 15, Color.rgba(0, 0, 0, 150));
                r.drawRoundedRect(physX, physY, finalTw, 20, 4, theme.bgWindow);
                r.drawBorder(physX, physY, finalTw, 20, 4, 1, theme.border);

                if (finalFc == null) {
                    r.drawTextAligned(name, physX + 6, physY, finalTw, 20, 12, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                } else {
                    float cx = physX + 6;
                    r.drawTextAligned(name + " (", cx, physY, finalTw, 20, 12, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    // cx advances by each drawn piece's measured width, with the same 2 px after
                    // each glyph as in the width sum, so the pieces follow each other.
                    cx += r.getTextWidth(name + " (", 12f, theme.fontMedium);

                    // The glyph sits 1 px lower than the text and uses a fixed color instead of a
                    // theme color, as does the second glyph below.
                    r.drawTextAligned("\uf2e7", cx, physY + 1, 20, 20, 10, Color.rgba(255, 140, 0, 255), "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    cx += r.getTextWidth("\uf2e7", 10f, "icons") + 2;
                    String hStr = finalFc.method_19230() + "  ";
                    r.drawTextAligned(hStr, cx, physY, 50, 20, 12, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    cx += r.getTextWidth(hStr, 12f, theme.fontMedium);

                    r.drawTextAligned("\uf005", cx, physY, 20, 20, 10, Color.rgba(255, 215, 0, 255), "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    cx += r.getTextWidth("\uf005", 10f, "icons") + 2;
                    String sStr = String.format("%.1f)", finalFc.method_19231() * finalFc.method_19230() * 2f);
                    r.drawTextAligned(sStr, cx, physY, 50, 20, 12, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                }
            });
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Acts on the entry recorded by the last render, not on mx and my; only button 0 triggers
        // onClick.
        if (button == 0 && hoveredItem != null) {
            onClick.accept(hoveredItem);
        }
    }
}
