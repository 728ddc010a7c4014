/*
 * Shows a caller-supplied list of class_1842 entries as a grid of icon boxes, each colored by what
 * stateProvider returns. The entry under the cursor is found during render, and onMouseClick
 * passes it to onClick on a left click. The tooltip starts from a name translated via a fixed key
 * prefix. For all but two class_1847 constants, it adds a level number and a minutes:seconds time
 * taken from the first element of method_8049. Icons come from ItemIconCache.getPotionIconHandle,
 * with a question mark drawn when no handle is returned.
 */
package dev.ua._klaidi4_.astrion.client.gui.components;

import dev.ua._klaidi4_.astrion.client.utils.ItemIconCache;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.OverlayContext;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_1074;
import net.minecraft.class_1293;
import net.minecraft.class_1842;
import net.minecraft.class_1847;

public class PotionIconGrid extends Component {
    private final String title;
    private final List<class_1842> potions;
    private final Function<class_1842, Boolean> stateProvider;
    private final Consumer<class_1842> onClick;

    private final int iconSize = 24;
    private final int spacing = 8;
    private int cols;

    // Tooltip details
    private class_1842 hoveredItem = null;
    private float hoveredIx = 0, hoveredIy = 0;

    public PotionIconGrid(float x, float y, float width, String title, List<class_1842> potions,
                         Function<class_1842, Boolean> stateProvider, Consumer<class_1842> onClick) {
        super(x, y, width, 0);
        this.title = title;
        this.potions = potions;
        this.stateProvider = stateProvider;
        this.onClick = onClick;

        calculateLayout();
    }

    private void calculateLayout() {
        // Always at least one column; width 200 gives (200 - 20) / 32 = 5.625, truncated to 5.
        cols = Math.max(1, (int)((width - 20) / (iconSize + spacing)));
        int rows = (int)Math.ceil((double)potions.size() / cols);
        // 12 entries at 5 columns make 3 rows and a height of 3*32 + 40 = 136.
        this.height = rows * (iconSize + spacing) + 40;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        r.drawRoundedRect(x, y, width, height, 8, theme.bgCard);
        r.drawBorder(x, y, width, height, 8, 1, theme.border);
        r.drawTextAligned(title, x + 10, y + 5, width, 20, 12, theme.textMuted, theme.fontSemibold,
                Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // Reset each frame, so moving off every icon removes the tooltip and turns clicks into
        // no-ops.
        hoveredItem = null;
        float startX = x + 10;
        float startY = y + 25;

        for (int i = 0; i < potions.size(); i++) {
            class_1842 item = potions.get(i);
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

            // Selection outranks hover; an unselected, unhovered box uses the plain background and
            // draws its icon at 0.4 opacity.
            int boxColor = isSelected ? Color.withAlpha(theme.statusEnabled, 60) :
                    (isHovered ? Color.withAlpha(theme.textTitle, 30) : theme.bgIcon);
            int borderColor = isSelected ? theme.statusEnabled :
                    (isHovered ? theme.borderHover : theme.border);

            r.drawRoundedRect(ix, iy, iconSize, iconSize, 4, boxColor);
            r.drawBorder(ix, iy, iconSize, iconSize, 4, 1, borderColor);

            int handle = ItemIconCache.getPotionIconHandle(r, item);
            if (handle > 0) {
                float alpha = (isSelected || isHovered) ? 1f : 0.4f;
                r.drawImage(handle, ix + 4, iy + 4, iconSize - 8, iconSize - 8, alpha);
            } else {
                r.drawTextAligned("?", ix, iy, iconSize, iconSize, 14, theme.textMuted, theme.fontBold,
                        Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            }
        }

        if (hoveredItem != null) {
            // Fallback text kept if the lookup below throws before assigning.
            String name = "Potion";
            try {
                name = class_1074.method_4662(hoveredItem.method_8051("item.minecraft.potion.effect."));

                // The two class_1847 constants compared here get the translated name with no level
                // or time suffix.
                if (hoveredItem != class_1847.field_8984 && hoveredItem != class_1847.field_8991) {
                    for (class_1293 effect : hoveredItem.method_8049()) {
                        // Appends the value plus one only when it is above zero, so 1 adds " 2"
                        // and 0 adds nothing.
                        if (effect.method_5578() > 0) {
                            name += " " + (effect.method_5578() + 1);
                        }

                        int duration = effect.method_5584();
                        // A value of 20 or less adds no time. Otherwise it is divided into whole
                        // seconds, so 3600 gives 180 s, shown as " (3:00)", and 1810 gives 90 s,
                        // shown as " (1:30)".
                        if (duration > 20) {
                            int seconds = duration / 20;
                            int minutes = seconds / 60;
                            seconds %= 60;
                            name += String.format(" (%d:%02d)", minutes, seconds);
                        }
                        // Only the first effect is shown
                        break;
                    }
                }
            } catch (Exception e) {
                // Whatever name was built before the failure is still used, so the tooltip still
                // appears.
                AstrionLogger.engineError("Error formatting potion name: " + e.getMessage());
            }

            String finalName = name;
            // Text width plus 6 px padding on each side, matching the physX + 6 text offset below.
            float tw = r.getTextWidth(finalName, 12f, theme.fontMedium) + 12f;

            // The translation is captured now, since the deferred overlay draw runs after it has
            // changed.
            float finalTransX = r.getTranslateX();
            float finalTransY = r.getTranslateY();
            // Tooltip is drawn above the other components
            OverlayContext.defer(() -> {
                float tx = hoveredIx + iconSize / 2f - tw / 2f;
                float ty = hoveredIy - 22f;
                // Clamped to the card at draw time; a tooltip wider than the card fails the second
                // check last and is aligned to its right edge.
                if (tx < x)
                    tx = x;
                if (tx + tw > x + width)
                    tx = x + width - tw;

                float physX = tx + finalTransX;
                float physY = ty + finalTransY;

                r.drawShadow(physX, physY, tw, 20, 4, 15, Color.rgba(0, 0, 0, 150));
                r.drawRoundedRect(physX, physY, tw, 20, 4, theme.bgWindow);
                r.drawBorder(physX, physY, tw, 20, 4, 1, theme.border);
                r.drawTextAligned(finalName, physX + 6, physY, tw, 20, 12, theme.textTitle, theme.fontMedium,
                        Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            });
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Relies on the entry recorded by the last render rather than on mx and my; other buttons
        // are ignored.
        if (button == 0 && hoveredItem != null) {
            onClick.accept(hoveredItem);
        }
    }
}
