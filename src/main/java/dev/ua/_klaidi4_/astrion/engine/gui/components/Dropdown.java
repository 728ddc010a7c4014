package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.OverlayContext;
import dev.ua._klaidi4_.astrion.engine.gui.factory.SettingUIHelper;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;

import java.util.List;

/**
 * Single-selection mode dropdown component.
 * Renders an inline select button; while open it sets {@link OverlayContext#deferredRender}
 * to draw the option list as an overlay above the regular GUI content.
 */
public class Dropdown extends Component {

    /** The mode setting this dropdown controls. */
    private final ModeSetting setting;
    /** Whether the option list is currently visible. */
    private boolean isOpen = false;

    /**
     * Creates a Dropdown at the given position.
     *
     * @param x       X position of the row
     * @param y       Y position of the row
     * @param width   total row width
     * @param height  total row height
     * @param setting the {@link ModeSetting} whose selected value this dropdown displays and edits
     */
    public Dropdown(float x, float y, float width, float height, ModeSetting setting) {
        super(x, y, width, height);
        this.setting = setting;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        updateHover(mouseX, mouseY);

        int cardBg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
        r.drawRoundedRect(x, y, width, height, c.cardRadius, cardBg);
        r.drawBorder(x, y, width, height, c.cardRadius, c.borderWidth, theme.border);

        // Button geometry is recomputed in onMouseClick and must stay identical there.
        float btnW = c.buttonWidth + 20f;
        float btnH = c.buttonHeight;
        float btnX = x + width - btnW - c.cardPadding;
        float btnY = y + (height - btnH) / 2f;

        SettingUIHelper.drawLabel(r, setting, null, x + c.cardPadding, y, width - btnW - c.cardPadding * 2f, height);
        boolean hovered = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;

        int bg = (hovered || isOpen) ? theme.bgCardHover : theme.bgIcon;
        r.drawRoundedRect(btnX, btnY, btnW, btnH, c.controlRadius, bg);
        r.drawBorder(btnX, btnY, btnW, btnH, c.controlRadius, c.borderWidth, isOpen ? theme.accent : theme.border);
        r.drawTextAligned(setting.getValue(), btnX + 8f, btnY, btnW - 24f, btnH, c.fontSizeMedium, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        float cx = btnX + btnW - 14f;
        float cy = btnY + btnH / 2f;
        float aw = 4f;
        int arrowColor = theme.textMuted;
        if (isOpen) {
            r.drawLine(cx - aw, cy + aw / 2f, cx, cy - aw / 2f, 1.5f, arrowColor);
            r.drawLine(cx, cy - aw / 2f, cx + aw, cy + aw / 2f, 1.5f, arrowColor);
        } else {
            r.drawLine(cx - aw, cy - aw / 2f, cx, cy + aw / 2f, 1.5f, arrowColor);
            r.drawLine(cx, cy + aw / 2f, cx + aw, cy - aw / 2f, 1.5f, arrowColor);
        }

        if (isOpen) {
            // mouseX may arrive shifted by scrolling while BaseScreen.MOUSE_X is the raw window
            // position; the difference is the scroll offset. Subtracting it maps the button to
            // window coordinates: raw 100, passed 140, button at 300 gives a list at 260.
            float scrollOffsetX = (float) mouseX - BaseScreen.MOUSE_X;
            float scrollOffsetY = (float) mouseY - BaseScreen.MOUSE_Y;
            float physX = btnX - scrollOffsetX;
            float physY = btnY - scrollOffsetY;

            // deferredRender holds a single callback, so it is reassigned every frame while open
            // and a later open dropdown replaces it. The mouse position is read when the callback
            // runs.
            OverlayContext.deferredRender = () -> renderDropdownList(r, physX, physY + btnH + 4f, btnW, theme, c, BaseScreen.MOUSE_X, BaseScreen.MOUSE_Y);
        }
    }

    /**
     * Deferred overlay pass — draws the option list with a drop shadow above all GUI content.
     *
     * @param r      the renderer
     * @param dropX  physical X of the dropdown panel
     * @param dropY  physical Y of the dropdown panel (below the button)
     * @param dropW  width of the dropdown panel (matches button width)
     * @param theme  active theme palette
     * @param c      UI layout constants
     * @param mx     raw window mouse X
     * @param my     raw window mouse Y
     */
    private void renderDropdownList(Renderer r, float dropX, float dropY, float dropW, ThemePalette theme, UIConstants c, int mx, int my) {
        java.util.List<String> modes = setting.getModes();
        float itemH = c.buttonHeight;
        // Items plus 4 padding above and below: 3 modes with itemH 20 give 68.
        float dropH = (modes.size() * itemH) + 8f;

        r.drawShadow(dropX, dropY, dropW, dropH, c.cardRadius, c.shadowBlur, Color.rgba(0, 0, 0, c.shadowAlpha));
        // Forced opaque so content under the overlay does not show through.
        r.drawRoundedRect(dropX, dropY, dropW, dropH, c.cardRadius, Color.opaque(theme.bgCardHover));
        r.drawBorder(dropX, dropY, dropW, dropH, c.cardRadius, c.borderWidth, theme.border);

        float currentY = dropY + 4f;
        for (String mode : modes) {
            boolean isSelected = mode.equals(setting.getValue());
            // Hover uses the raw mouse because the panel is placed in window coordinates.
            boolean isHovered = mx >= dropX && mx <= dropX + dropW && my >= currentY && my <= currentY + itemH;
            if (isHovered) {
                r.drawRoundedRect(dropX + 4f, currentY, dropW - 8f, itemH, c.controlRadius, Color.withAlpha(theme.textNormal, 30));
            }
            int textColor = isSelected ? theme.accent : (isHovered ? -1 : theme.textNormal);
            r.drawTextAligned(mode, dropX + 12f, currentY, dropW - 24f, itemH, c.fontSizeMedium, textColor, isSelected ? theme.fontSemibold : theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            currentY += itemH;
        }
    }

    /**
     * While open, every left click is consumed: inside the list it selects a mode, outside it
     * closes the list. A click on the button lies outside the list, so it closes through that path
     * rather than the toggle below.
     */
    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (button != 0) return;
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float btnW = c.buttonWidth + 20f;
        float btnH = c.buttonHeight;
        float btnX = x + width - btnW - c.cardPadding;
        float btnY = y + (height - btnH) / 2f;

        if (isOpen) {
            // Must mirror the offset math in render, or clicks would miss the drawn list.
            float scrollOffsetX = (float) mx - BaseScreen.MOUSE_X;
            float scrollOffsetY = (float) my - BaseScreen.MOUSE_Y;
            float physX = btnX - scrollOffsetX;
            float physY = btnY - scrollOffsetY;
            float dropY = physY + btnH + 4f;

            java.util.List<String> modes = setting.getModes();
            float itemH = c.buttonHeight;
            float dropH = (modes.size() * itemH) + 8f;

            int finalMx = BaseScreen.MOUSE_X;
            int finalMy = BaseScreen.MOUSE_Y;

            // A click outside the open list only closes it
            if (!(finalMx >= physX && finalMx <= physX + btnW && finalMy >= dropY && finalMy <= dropY + dropH)) {
                isOpen = false;
                return;
            }
            // A click on the 4-unit padding matches no item and falls through to the button test,
            // which normally misses, so the list stays open.
            float currentY = dropY + 4f;
            for (String mode : modes) {
                // Only y is tested here; x was already checked by the panel test. Bounds are
                // inclusive, so a y on a shared edge selects the upper item.
                if (finalMy >= currentY && finalMy <= currentY + itemH) {
                    setting.setValue(mode);
                    isOpen = false;
                    return;
                }
                currentY += itemH;
            }
        }

        if (mx >= btnX && mx <= btnX + btnW && my >= btnY && my <= btnY + btnH) {
            isOpen = !isOpen;
        }
    }
}
