/*
 * Settings row that shows a setting's label, with an edit button on the right that runs the
 * setting's action on left click. onUpdate calls updateHover so that hoverProgress is current
 * before render uses it to tint the optional card. render draws the label in the space left of the
 * button and highlights the button while the pointer is over it. onMouseClick recomputes the same
 * button rectangle from the UI constants, so the click area matches what was drawn.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.animation.Tween;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.factory.SettingUIHelper;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.setting.ActionSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

public class ActionButton extends Component {
    public ActionSetting setting;
    public boolean renderCard = true;

    private final Tween clickHoverTween;

    public ActionButton(float x, float y, float width, float height, ActionSetting setting) {
        super(x, y, width, height);
        this.setting = setting;
        this.clickHoverTween = new Tween(0f, 0.2f, Easing::easeOutQuad);
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);
        updateHover(mouseX, mouseY);
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        // 1. Card Background
        if (renderCard) {
            // The card color follows hoverProgress between the idle and hover card colors of the
            // theme.
            int cardBg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
            r.drawRoundedRect(x, y, width, height, c.cardRadius, cardBg);
            r.drawBorder(x, y, width, height, c.cardRadius, c.borderWidth, theme.border);

            // Accent Line
            r.drawRoundedRect(x + 4, y + (height / 2) - 12, 4, 24, 2, theme.accent);
        }

        // 2. Label
        float labelWidth = width - (c.cardPadding * 2) - c.buttonWidth - 10;
        // The label gets the width minus both paddings, the button and a 10 px gap; for example,
        // width 300, padding 10 and button 80 leave 190.
        SettingUIHelper.drawLabel(r, setting, setting.getName(), x + c.cardPadding, y, labelWidth, height);

        // 3. Action Button (Right Side)
        float btnX = x + width - c.buttonWidth - c.cardPadding;
        // The button is right-aligned inside the padding and centred vertically; for example,
        // height 40 and buttonHeight 20 put its top 10 px below y.
        float btnY = y + (height - c.buttonHeight) / 2f;

        // This inclusive bounds test is the same one onMouseClick uses, so the hover highlight and
        // the click area match.
        boolean overButton = mouseX >= btnX && mouseX <= btnX + c.buttonWidth &&
                mouseY >= btnY && mouseY <= btnY + c.buttonHeight;

        int bgColor = overButton ? theme.bgCardHover : theme.bgIcon;

        r.drawRoundedRect(btnX, btnY, c.buttonWidth, c.buttonHeight, c.controlRadius, bgColor);
        r.drawBorder(btnX, btnY, c.buttonWidth, c.buttonHeight, c.controlRadius, c.borderWidth, theme.border);

        // Falls back to a fixed English label when the translation lookup returns null.
        String editText = Translator.get("ui.edit") != null ? Translator.get("ui.edit") : "Edit...";
        r.drawTextAligned(editText, btnX, btnY, c.buttonWidth, c.buttonHeight, c.fontSizeMedium, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        // The rectangle is recomputed here rather than stored from render, so clicks use the
        // current position and constants.
        float btnX = x + width - c.buttonWidth - c.cardPadding;
        float btnY = y + (height - c.buttonHeight) / 2f;
        boolean overButton = mx >= btnX && mx <= btnX + c.buttonWidth &&
                my >= btnY && my <= btnY + c.buttonHeight;

        // Only the left button (0) over the button rectangle runs the action; clicks elsewhere on
        // the card do nothing.
        if (button == 0 && overButton) {
            setting.execute();
        }
    }
}
