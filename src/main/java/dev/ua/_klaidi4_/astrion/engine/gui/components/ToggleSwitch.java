/*
 * Renders a BooleanSetting as a card with its label on the left and a pill-shaped switch on the
 * right, and flips the setting on a left click. The click only changes the setting. Each render
 * reads the setting and eases the float anim toward 0 or 1, and anim drives the track color, knob
 * position and glow, so the visual catches up over several frames.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.factory.SettingUIHelper;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

/**
 * Animated toggle switch component.
 */
public class ToggleSwitch extends Component {

    private final BooleanSetting setting;
    private float anim = 0f;

    public ToggleSwitch(float x, float y, float width, float height, BooleanSetting setting) {
        super(x, y, width, height);
        this.setting = setting;
        // Starting anim at the current value keeps a switch that is already on from sliding in
        // from the off side on its first frame.
        this.anim = setting.getValue().booleanValue() ? 1.0f : 0.0f;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        updateHover(mouseX, mouseY);
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        // Card background
        int cardBg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
        r.drawRoundedRect(x, y, width, height, c.cardRadius, cardBg);
        r.drawBorder(x, y, width, height, c.cardRadius, c.borderWidth, theme.border);

        // Animate toggle value
        float target = setting.getValue().booleanValue() ? 1.0f : 0.0f;
        // Exponential ease toward target at rate 15 per unit of delta: from 0 toward 1 with delta
        // 0.05, anim becomes 0.75, then 0.9375. A delta above 1/15 would overshoot, and the clamp
        // below catches that.
        anim += (target - anim) * 15.0f * delta;
        anim = Math.max(0f, Math.min(1f, anim));

        // Toggle track position
        float toggleX = x + width - c.toggleWidth - c.cardPadding;
        float toggleY = y + (height - c.toggleHeight) / 2.0f;

        // Name + description
        SettingUIHelper.drawLabel(r, setting, null, x + c.cardPadding, y,
                width - c.toggleWidth - c.cardPadding * 2, height);

        // Toggle track
        int trackColor = Color.lerp(theme.bgIcon, theme.accent, anim);
        r.drawRoundedRect(toggleX, toggleY, c.toggleWidth, c.toggleHeight, c.toggleHeight / 2.0f, trackColor);

        // Toggle knob
        float knobSize = c.toggleHeight - 6f;
        // The knob keeps a 3 px inset on every side: at anim 0 its left edge is toggleX + 3, and
        // at anim 1 it is toggleX + toggleWidth - knobSize - 3.
        float knobX = toggleX + 3f + (c.toggleWidth - knobSize - 6f) * anim;
        float knobY = toggleY + (c.toggleHeight - knobSize) / 2.0f;
        r.drawRoundedRect(knobX, knobY, knobSize, knobSize, knobSize / 2.0f,
                Color.rgba(255, 255, 255, 255));

        // Glow when on
        if (anim > 0.01f) {
            // Glow alpha scales with anim, so it fades in and out with the slide; the threshold
            // skips the draw while the switch is essentially off.
            r.drawShadow(knobX, knobY, knobSize, knobSize, knobSize / 2.0f,
                    c.shadowBlur, Color.withAlpha(theme.accent, (int)(c.shadowAlpha * anim)));
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (button == 0 && isMouseOver(mx, my)) {
            // Only the left button (0) toggles, and only when isMouseOver reports the pointer over
            // the card; the animation then follows on later render calls.
            setting.setValue(!setting.getValue().booleanValue());
        }
    }
}
