/*
 * Draws one card per module and turns mouse clicks on it into toggling the module or opening its
 * settings. render runs every frame: it eases three animation fields toward their hover and
 * enabled targets, then lays out the icon, the name, a description cut to fit, a settings arrow
 * button and a sliding switch, measured in from the card's right edge. onMouseClick rebuilds the
 * arrow button's rectangle from the same numbers render uses, so the two must change together. A
 * left click inside the arrow, or a button-1 click anywhere on the card, goes to onSettings; a
 * left click elsewhere toggles the module.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.function.Consumer;

/**
 * Card for a single module with an enable toggle and a settings button.
 */
public class ModuleCard extends Component {
    private final Module module;
    private final Consumer<Module> onSettings;
    /**
     * Animation values between 0 and 1, advanced only inside render, so they stand still while the
     * card is not drawn.
     */
    private float hoverAnim = 0f;
    private float toggleAnim = 0f;
    private float arrowHoverAnim = 0f;

    public ModuleCard(float x, float y, float width, float height, Module module, Consumer<Module> onSettings) {
        super(x, y, width, height);
        this.module = module;
        this.onSettings = onSettings;
        // Start the switch at its resting position so a card built for an enabled module does not
        // slide on from off.
        this.toggleAnim = module.isEnabled() ? 1f : 0f;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        updateHover(mouseX, mouseY);
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        boolean isHovered = isMouseOver(mouseX, mouseY);
        // Each frame closes a fraction min(1, 15*delta) of the remaining gap. With delta 0.016
        // that fraction is 0.24, so hover goes 0, 0.24, 0.42 and so on; the cap snaps to the
        // target on a long frame instead of overshooting.
        hoverAnim += ((isHovered ? 1f : 0f) - hoverAnim) * Math.min(1f, 15f * delta);
        toggleAnim += ((module.isEnabled() ? 1f : 0f) - toggleAnim) * Math.min(1f, 18f * delta);

        // The stronger of the two effects wins: hover alone peaks at 0.3 and enabled reaches 0.6.
        // Below 0.01 the shadow is skipped rather than drawn almost invisible.
        float glowAlpha = Math.max(hoverAnim * 0.3f, toggleAnim * 0.6f);
        if (glowAlpha > 0.01f) {
            r.drawShadow(x, y, width, height, 10f, 15f * glowAlpha, Color.withAlpha(theme.accent, (int)(40 * glowAlpha)));
        }

        int bg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverAnim);
        int borderColor = module.isEnabled() ? theme.accent : Color.lerp(theme.border, theme.borderHover, hoverAnim);
        borderColor = theme.getBorderColor(x, y, borderColor);

        r.drawRoundedRect(x, y, width, height, 10f, bg);
        r.drawBorder(x, y, width, height, 10f, module.isEnabled() ? 1.5f : 1f, borderColor);

        // === Icon ===
        float iconSize = 38f;
        float iconX = x + 14f;
        float iconY = y + (height - iconSize) / 2f;
        int iconColor = module.isEnabled() ? theme.accent : theme.textMuted;
        r.drawTextAligned(module.getIcon(), iconX, iconY, iconSize, iconSize, 20f, iconColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // === Settings Arrow ===
        float arrowBtnW = 24f;
        float arrowBtnH = 24f;
        float gap = 10f;
        float toggleW = 34f;
        float toggleH = 18f;

        // Controls are placed from the right: the arrow sits 12 from the right edge and the switch
        // 10 left of the arrow. With x=0 and width=300, arrowX=264 and toggleX=220.
        float arrowX = x + width - 12f - arrowBtnW;
        float arrowY = y + (height - arrowBtnH) / 2f;
        float toggleX = arrowX - gap - toggleW;
        float toggleY = y + (height - toggleH) / 2f;

        // === Texts ===
        float textX = iconX + iconSize + 12f;
        // The 10 floor keeps the text width positive when the card is too narrow for the controls.
        float maxTextW = Math.max(10f, toggleX - textX - 10f);

        String rawName = module.getDisplayName();
        String dispName = Translator.get(rawName);

        String rawDesc = module.getDescription();
        String dispDesc = Translator.get(rawDesc);

        float descWidth = r.getTextWidth(dispDesc, 11f, theme.fontRegular);
        if (descWidth > maxTextW) {
            String temp = dispDesc;
            // Characters are dropped one at a time until the text plus the ellipsis fits. If
            // nothing fits, only "..." is shown.
            while (temp.length() > 0 && r.getTextWidth(temp + "...", 11f, theme.fontRegular) > maxTextW) {
                temp = temp.substring(0, temp.length() - 1);
            }
            dispDesc = temp + "...";
        }

        r.drawTextAligned(dispName, textX, y + height / 2f - 18f, maxTextW, 20f, 15f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        r.drawTextAligned(dispDesc, textX, y + height / 2f + 2f, maxTextW, 16f, 11f, theme.textMuted, theme.fontRegular, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        boolean arrHover = mouseX >= arrowX && mouseX <= arrowX + arrowBtnW && mouseY >= arrowY && mouseY <= arrowY + arrowBtnH;
        arrowHoverAnim += ((arrHover ? 1f : 0f) - arrowHoverAnim) * Math.min(1f, 15f * delta);

        int arrBg = Color.withAlpha(theme.textTitle, (int)(12f * arrowHoverAnim));
        r.drawRoundedRect(arrowX, arrowY, arrowBtnW, arrowBtnH, 6f, arrBg);
        r.drawBorder(arrowX, arrowY, arrowBtnW, arrowBtnH, 6f, 1f, Color.lerp(Color.rgba(0,0,0,0), Color.withAlpha(theme.textTitle, 20), arrowHoverAnim));

        r.drawTextAligned("\uf054", arrowX, arrowY, arrowBtnW, arrowBtnH, 11f, theme.textMuted, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // === Toggle Switch ===
        int trackColor = Color.lerp(theme.bgIcon, theme.accent, toggleAnim);
        r.drawRoundedRect(toggleX, toggleY, toggleW, toggleH, toggleH / 2f, trackColor);

        if (toggleAnim > 0.01f) {
            r.drawShadow(toggleX, toggleY, toggleW, toggleH, toggleH / 2f, 8f * toggleAnim, Color.withAlpha(theme.accent, (int)(100 * toggleAnim)));
        }

        float knobSize = 12f;
        // The knob keeps a 3 inset at each end, so it travels 34-12-6=16. At toggleAnim 0.5 it
        // sits at toggleX+11.
        float knobX = toggleX + 3f + (toggleW - knobSize - 6f) * toggleAnim;
        float knobY = toggleY + (toggleH - knobSize) / 2f;
        r.drawRoundedRect(knobX, knobY, knobSize, knobSize, knobSize / 2f, Color.rgba(255, 255, 255, 255));
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Clicks outside the card do nothing, even for the callback.
        if (!isMouseOver(mx, my)) return;

        // These must match the arrow geometry in render, or clicks would miss the drawn button.
        float arrowBtnW = 24f;
        float arrowBtnH = 24f;
        float arrowX = x + width - 12f - arrowBtnW;
        float arrowY = y + (height - arrowBtnH) / 2f;

        if (button == 0) {
            if (mx >= arrowX && mx <= arrowX + arrowBtnW && my >= arrowY && my <= arrowY + arrowBtnH) {
                onSettings.accept(module);
            } else {
                module.toggle();
            }
        } else if (button == 1) {
            onSettings.accept(module);
        }
    }
}
