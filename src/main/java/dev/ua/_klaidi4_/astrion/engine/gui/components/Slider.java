/*
 * Edits a NumberSetting in two ways: by dragging along a track at the bottom of the card, or by
 * typing into a small TextField that the slider owns at its top right. Position, size, update,
 * click, char and key events are passed on to that field. While the field is unfocused and no drag
 * is active, onUpdate rewrites the field text from the setting, so changes made elsewhere show up.
 * While it is focused, the typed text is parsed into the setting on each keystroke. A click on the
 * track starts dragging, a left-button release ends it, and render applies the value from the
 * mouse x.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.factory.SettingUIHelper;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

import java.util.Locale;

public class Slider extends Component {
    private final NumberSetting setting;
    private boolean dragging = false;
    /**
     * The field keeps its own absolute position, so it is moved whenever the slider moves or
     * resizes: 60 px in from the right edge and 10 px down.
     */
    private final TextField inputField;

    public Slider(float x, float y, float width, float height, NumberSetting setting) {
        super(x, y, width, height);

        this.setting = setting;

        this.inputField = new TextField(x + width - 60, y + 10, 44, 20, "");
        // The filter checks single characters only, so input like "1-2" can be typed and is then
        // rejected when parsed.
        this.inputField.setFilter(c -> Character.isDigit(c) || c == '.' || c == '-');
        // Whole values are shown without decimals and others with two (5.0 becomes "5", 0.25
        // becomes "0.25"); Locale.US keeps '.' as the separator so Double.parseDouble can read the
        // text back.
        this.inputField.setText(String.format(Locale.US, setting.getValue() % 1 == 0 ? "%.0f" : "%.2f", setting.getValue()));
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        inputField.setPosition(x + width - 60, y + 10);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        inputField.setSize(44, 20);
        inputField.setPosition(x + width - 60, y + 10);
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);
        inputField.onUpdate(delta, mouseX, mouseY);

        if (!inputField.isFocused() && !dragging) {
            String formatted = String.format(Locale.US,
                    setting.getValue() % 1 == 0 ? "%.0f" : "%.2f", setting.getValue());

            // The texts are compared first because setText also clears the field's select-all
            // state.
            if (!inputField.getText().equals(formatted)) {
                inputField.setText(formatted);
            }
        }
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        updateHover(mouseX, mouseY);
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        int cardBg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
        r.drawRoundedRect(x, y, width, height, c.cardRadius, cardBg);
        r.drawBorder(x, y, width, height, c.cardRadius, c.borderWidth, theme.border);

        SettingUIHelper.drawLabel(r, setting, null, x + c.cardPadding, y, width - 80, height - 20);

        inputField.render(r, mouseX, mouseY, delta);

        float trackW = width - c.cardPadding * 2;
        float trackX = x + c.cardPadding;
        float trackY = y + height - c.cardPadding;
        float trackH = 4f;

        r.drawRoundedRect(trackX, trackY, trackW, trackH, 2f, Color.withAlpha(theme.textMuted, 50));

        double min = setting.getMin();
        double max = setting.getMax();
        // Clamped so that out-of-range values still draw inside the track; min 0, max 10 and value
        // 2.5 give 0.25.
        float progress = (float) ((setting.getValue() - min) / (max - min));
        progress = Math.max(0, Math.min(1, progress));

        r.drawRoundedRect(trackX, trackY, trackW * progress, trackH, 2f, theme.accent);

        float knobSize = 12f;
        // The knob travels trackW minus its own size, so it never overhangs the right end of the
        // track.
        float knobX = trackX + (trackW - knobSize) * progress;
        float knobY = trackY + (trackH - knobSize) / 2f;

        boolean knobHovered = mouseX >= knobX && mouseX <= knobX + knobSize && mouseY >= knobY && mouseY <= knobY + knobSize;
        int knobColor = (knobHovered || dragging) ? Color.rgba(255, 255, 255, 255) : theme.textTitle;

        r.drawCircle(knobX + knobSize / 2, knobY + knobSize / 2, knobSize / 2, knobColor);

        if (knobHovered || dragging) {
            r.drawShadow(knobX, knobY, knobSize, knobSize, knobSize / 2, c.shadowBlur, Color.withAlpha(theme.accent, 150));
        }

        // The drag is applied once per drawn frame. With min 0, max 10, increment 0.5 and the
        // cursor 37% along, 3.7 becomes round(7.4)*0.5 = 3.5.
        if (dragging) {
            float percent = (mouseX - trackX) / trackW;
            percent = Math.max(0, Math.min(1, percent));
            double newValue = min + (max - min) * percent;

            double inc = setting.getIncrement();
            newValue = Math.round(newValue / inc) * inc;

            setting.setValue(newValue);
            inputField.setText(String.format(Locale.US,
                    setting.getValue() % 1 == 0 ? "%.0f" : "%.2f", setting.getValue()));
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // The field's focus is settled before the check below, so a click inside the field never
        // starts a drag.
        inputField.onMouseClick(mx, my, button); // Всегда первый

        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        if (button == 0 && !inputField.isFocused()) {
            float trackY = y + height - c.cardPadding;
            // The hit area spans the padded track width and runs from 8 px above to 12 px below
            // the track top, which is much taller than the 4 px track.
            if (mx >= x + c.cardPadding && mx <= x + width - c.cardPadding && my >= trackY - 8 && my <= trackY + 12) {
                dragging = true;
            }
        }
    }

    @Override
    public void onMouseRelease(double mx, double my, int button) {
        // The position is not checked, so a drag ends wherever the left button is released.
        if (button == 0) dragging = false;
    }

    @Override
    public void onCharTyped(char c) {
        inputField.onCharTyped(c);
        applyTextValue();
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        inputField.onKeyPress(key, scancode, mods);
        // 257 = Enter, 335 = Enter на цифровой клавиатуре
        if (key == 257 || key == 335) {
            // Focus is cleared before applyTextValue, so that call returns early; the value
            // already applied by earlier keystrokes stays.
            inputField.setFocused(false);
        }
        applyTextValue();
    }

    private void applyTextValue() {
        // Parses only while the field is focused; partial input such as "-" or an empty field
        // leaves the setting unchanged.
        if (!inputField.isFocused()) return;
        try {
            double val = Double.parseDouble(inputField.getText());
            setting.setValue(val);

        } catch (NumberFormatException e) {
        }
    }
}
