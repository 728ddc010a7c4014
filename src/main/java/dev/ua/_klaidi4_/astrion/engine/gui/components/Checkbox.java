/*
 * Draws a pill-shaped toggle for a boolean setting, with the setting's name beside it, and flips
 * the setting on a left click. render reads the setting every frame and eases the anim field
 * toward 0 or 1. That value slides the knob along the track and blends the track from a dark
 * colour to the theme accent. Clicks only change the setting, so the animation follows on the
 * frames after.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

/**
 * Animated checkbox (toggle) component.
 */
public class Checkbox extends Component {
    private final BooleanSetting setting;
    /**
     * The animation position from 0 (off) to 1 (on). The constructor seeds it from the setting so
     * the first frame shows the current state without sliding.
     */
    private float anim = 0f;

    public Checkbox(float x, float y, float width, float height, BooleanSetting setting) {
        super(x, y, width, height);
        this.setting = setting;
        this.anim = setting.getValue() ? 1.0f : 0.0f;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        boolean checked = setting.getValue();
        float target = checked ? 1.0f : 0.0f;
        // Moves 20 * delta of the remaining distance each frame. With delta 0.016 that is 0.32, so
        // from 0 toward 1 the first frame reaches 0.32 and the next about 0.54.
        anim += (target - anim) * 20f * delta;
        // Clamped because a delta above 0.05 makes the step factor exceed 1 and would overshoot
        // the target.
        anim = Math.max(0f, Math.min(1f, anim));

        float toggleW = c.toggleWidth - 4f;
        float toggleH = c.toggleHeight;
        float toggleY = y + (height - toggleH) / 2;

        int trackColor = Color.lerp(Color.rgba(30, 40, 60, 255), theme.accent, anim);
        r.drawRoundedRect(x, toggleY, toggleW, toggleH, toggleH / 2f, trackColor);
        r.drawBorder(x, toggleY, toggleW, toggleH, toggleH / 2f, c.borderWidth, theme.border);

        float knobSize = toggleH - 6f;
        // The knob is inset 3 pixels at each end: at anim 0 its left edge is x + 3, and at anim 1
        // its right edge is x + toggleW - 3.
        float knobX = x + 3f + (toggleW - knobSize - 6f) * anim;
        float knobY = toggleY + (toggleH - knobSize) / 2;

        r.drawRoundedRect(knobX, knobY, knobSize, knobSize, knobSize / 2f, Color.rgba(255, 255, 255, 255));
        r.drawShadow(knobX, knobY, knobSize, knobSize, knobSize / 2f, 4f, Color.rgba(0, 0, 0, 100));

        // The name starts 12 pixels after the track and takes the rest of the width.
        float textX = x + toggleW + 12f;
        float textW = width - toggleW - 12f;
        int textColor = checked ? theme.textTitle : theme.textMuted;
        r.drawTextAligned(setting.getName(), textX, y, textW, height, c.fontSizeTitle, textColor, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (button == 0 && isMouseOver(mx, my)) {
            // Only the setting flips here; render picks up the new value and animates toward it on
            // the next frames.
            setting.setValue(!setting.getValue());
        }
    }
}
