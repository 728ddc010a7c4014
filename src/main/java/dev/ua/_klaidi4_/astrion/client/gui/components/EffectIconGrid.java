/*
 * Builds a clickable grid from every entry of class_7923.field_41174, sizing its own height to
 * fit. The constructor copies the entries and fixes the column count once. Each render asks
 * stateProvider about every entry, draws its box and records which entry lies under the cursor.
 * onMouseClick then hands that recorded entry to onClick. The name tooltip goes through
 * OverlayContext.defer, so it is painted after the regular drawing pass.
 */
package dev.ua._klaidi4_.astrion.client.gui.components;

import dev.ua._klaidi4_.astrion.client.utils.EffectIconCache;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.OverlayContext;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_1291;
import net.minecraft.class_7923;

public class EffectIconGrid extends Component {
    private final String title;
    private final List<class_1291> effects = new ArrayList<>();
    /**
     * Queried once per entry on every frame; true selects the accent fill, the shadow and full
     * icon opacity.
     */
    private final Function<class_1291, Boolean> stateProvider;
    private final Consumer<class_1291> onClick;

    private final int iconSize = 32;
    private final int spacing = 8;
    private int cols;
    private float gridStartX = 0;

    // Tooltip details
    private class_1291 hoveredEffect = null;
    /**
     * Top-left corner of the hovered icon, in the same local coordinates as x and y; read only
     * while hoveredEffect is non-null.
     */
    private float hoveredIx = 0, hoveredIy = 0;

    public EffectIconGrid(float x, float y, float width, String title, Function<class_1291, Boolean> stateProvider, Consumer<class_1291> onClick) {
        super(x, y, width, 0);
        this.title = title;
        this.stateProvider = stateProvider;
        this.onClick = onClick;

        // Iteration order becomes grid order, and the loop runs only here, so the list is fixed
        // after construction.
        for (class_1291 e : class_7923.field_41174) {
            effects.add(e);
        }

        calculateLayout();
    }

    private void calculateLayout() {
        // Leaves 10 px on each side; width 300 gives (300 - 20) / 40 = 7 columns, and any width
        // under 60 still yields one column.
        cols = Math.max(1, (int)((width - 20) / (iconSize + spacing)));
        float totalGridWidth = cols * iconSize + (cols - 1) * spacing;
        // Centers the block: 7 columns take 7*32 + 6*8 = 272 px, so the grid starts 14 px into a
        // 300-wide card.
        gridStartX = (width - totalGridWidth) / 2f;
        int rows = (int)Math.ceil((double)effects.size() / cols);
        // Whole rows plus 40 px for the title; 33 entries over 7 columns give 5 rows and a height
        // of 5*40 + 40 = 240.
        this.height = rows * (iconSize + spacing) + 40;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        r.drawRoundedRect(x, y, width, height, 8, theme.bgCard);
        r.drawBorder(x, y, width, height, 8, 1, theme.border);
        r.drawTextAligned(title, x + 15, y + 8, width, 20, 13, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // Cleared before the loop, so a cursor outside every icon leaves no tooltip and makes
        // clicks do nothing.
        hoveredEffect = null;
        float startX = x + gridStartX;
        float startY = y + 30;

        for (int i = 0; i < effects.size(); i++) {
            class_1291 effect = effects.get(i);
            int col = i % cols;
            int row = i / cols;
            float ix = startX + col * (iconSize + spacing);
            float iy = startY + row * (iconSize + spacing);

            boolean isHovered = mouseX >= ix && mouseX <= ix + iconSize && mouseY >= iy && mouseY <= iy + iconSize;
            boolean isSelected = stateProvider.apply(effect);

            if (isHovered) {
                hoveredEffect = effect;
                hoveredIx = ix;
                hoveredIy = iy;
            }

            int boxColor = isSelected ? Color.withAlpha(theme.accent, 40) : theme.bgIcon;
            int borderColor = isSelected ? theme.accent : (isHovered ? theme.borderHover : theme.border);

            if (isSelected) {
                r.drawShadow(ix, iy, iconSize, iconSize, 6, 12, Color.withAlpha(theme.accent, 100));
            }
            r.drawRoundedRect(ix, iy, iconSize, iconSize, 6, boxColor);
            r.drawBorder(ix, iy, iconSize, iconSize, 6, 1, borderColor);

            int handle = EffectIconCache.getIconHandle(r, effect);
            if (handle > 0) {
                r.drawImage(handle, ix + 4, iy + 4, iconSize - 8, iconSize - 8, isSelected || isHovered ? 1f : 0.6f);
            }
        }

        if (hoveredEffect != null) {
            String name = Translator.get(hoveredEffect.method_5567());
            float tw = r.getTextWidth(name, 12f, theme.fontMedium) + 16f;
            // Centers the tooltip over the icon, then clamps it to the card. With x 0, width 300,
            // tw 80 and an icon at 280, this gives 256, which overflows to 336 and is moved back
            // to 220.
            float tx = hoveredIx + iconSize / 2f - tw / 2f;
            float ty = hoveredIy - 26f;

            if (tx < x)
                tx = x;
            if (tx + tw > x + width)
                tx = x + width - tw;

            // The deferred draw runs later, so the current translation is added now to turn local
            // coordinates into absolute ones.
            float physX = tx + r.getTranslateX();
            float physY = ty + r.getTranslateY();
            OverlayContext.defer(() -> {
                r.drawShadow(physX, physY, tw, 22, 4, 15, Color.rgba(0, 0, 0, 150));
                r.drawRoundedRect(physX, physY, tw, 22, 4, theme.bgWindow);
                r.drawBorder(physX, physY, tw, 22, 4, 1, theme.border);
                r.drawTextAligned(name, physX + 8, physY, tw, 22, 12, theme.textTitle, theme.fontMedium,
                        Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            });
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Ignores mx and my and relies on the hover state from the last render, so it acts on what
        // was under the cursor in the previous frame.
        if (button == 0 && hoveredEffect != null) {
            onClick.accept(hoveredEffect);
        }
    }
}
