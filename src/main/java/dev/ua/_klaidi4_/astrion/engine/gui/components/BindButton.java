/*
 * Draws and handles a row that shows a key bind setting and lets the user change it by clicking
 * the key box and then pressing a key. A left click on the box turns on listening mode. While
 * listening, onKeyPress writes the pressed key into the setting, and onUpdate polls the platform
 * to end the capture once a held modifier is let go. The listening flag and currentModifier are
 * shared between these three methods. render only reads them, switching to a white border and a
 * prompt while a key is being captured.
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
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

/**
 * Custom button for binding key inputs to bind settings.
 */
public class BindButton extends Component {

    /**
     * When false, only the label and the key box are drawn, with no card background, border or
     * accent bar behind them.
     */
    public boolean renderCard = true;
    public BindSetting setting;

    /**
     * True from a left click on the key box until a non-modifier key, a clear key, another click
     * or the release of a held modifier ends the capture.
     */
    private boolean listening = false;
    private final Tween clickHoverTween;

    // Modifier key currently held while listening, or -1
    private int currentModifier = -1;

    public BindButton(float x, float y, float width, float height, BindSetting setting) {
        super(x, y, width, height);
        this.setting = setting;
        this.clickHoverTween = new Tween(0f, 0.2f, Easing::easeOutQuad);
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);
        // Called here rather than in render so hoverProgress, which blends the card background, is
        // current before drawing.
        updateHover(mouseX, mouseY);

        // Check if the currently held modifier has been released
        if (listening && currentModifier != -1) {
            // Polled each update because no key-release callback is handled here. If a modifier is
            // let go before any other key is pressed, capture stops and the bind stays on that
            // modifier.
            if (!AstrionEngine.getInstance().getPlatform().isKeyDown(currentModifier)) {
                listening = false;
                currentModifier = -1;
            }
        }
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        // Card background
        if (renderCard) {
            int cardBg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
            r.drawRoundedRect(x, y, width, height, c.cardRadius, cardBg);
            r.drawBorder(x, y, width, height, c.cardRadius, c.borderWidth, theme.border);
            // A 4-wide, 24-tall accent bar 4 pixels in from the left edge, centred vertically: its
            // top is at height/2 - 12.
            r.drawRoundedRect(x + 4, y + height / 2 - 12, 4, 24, 2, theme.accent);
        }

        // Label
        float labelWidth = width - c.cardPadding * 2 - c.buttonWidth - 10;
        // The label width leaves room for padding on both sides, the key box and a 10-pixel gap,
        // so long names don't run under the box.
        SettingUIHelper.drawLabel(r, setting, setting.getName(), x + c.cardPadding, y, labelWidth, height);

        // Button display area
        float btnX = x + width - c.buttonWidth - c.cardPadding;
        float btnY = y + (height - c.buttonHeight) / 2;

        // Inclusive hit test on the box, which sits flush right inside the padding and is centred
        // vertically. onMouseClick repeats the same maths and must be kept in step with it.
        boolean overButton = mouseX >= btnX && mouseX <= btnX + c.buttonWidth && mouseY >= btnY && mouseY <= btnY + c.buttonHeight;

        int bgColor = overButton ? theme.bgCardHover : theme.bgIcon;
        int borderCol = listening ? Color.rgba(255, 255, 255, 200) : theme.border;

        r.drawRoundedRect(btnX, btnY, c.buttonWidth, c.buttonHeight, c.controlRadius, bgColor);
        r.drawBorder(btnX, btnY, c.buttonWidth, c.buttonHeight, c.controlRadius, c.borderWidth, borderCol);

        // Key name to display
        String bindKeyName = setting.getKeyName();
        // A key name of "n/a" is shown as the translated word for none instead of the raw string.
        if (bindKeyName.equals("n/a")) {
            bindKeyName = Translator.get("mode.none");
        }

        String text = listening ? Translator.get("ui.waypoints.bind.listening") : Translator.get("ui.waypoints.bind.prefix") + bindKeyName;
        int textCol = listening ? Color.rgba(255, 255, 255, 255) : theme.textTitle;
        r.drawTextAligned(text, btnX, btnY, c.buttonWidth, c.buttonHeight, c.fontSizeMedium, textCol, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float btnX = x + width - c.buttonWidth - c.cardPadding;
        float btnY = y + (height - c.buttonHeight) / 2;
        boolean overButton = mx >= btnX && mx <= btnX + c.buttonWidth && my >= btnY && my <= btnY + c.buttonHeight;

        // Left mouse button toggles listening
        if (button == 0 && overButton) {
            // A second left click on the box cancels capture and leaves the bind as it was.
            listening = !listening;
        } else {
            // Right clicks and clicks outside the box also end capture, so a click elsewhere
            // abandons the bind.
            listening = false;
        }
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        if (listening) {
            // Escape, Delete and Backspace clear the bind
            if (key == 256 || key == 261 || key == 259) {
                // -1 marks the bind as cleared, and the setting then reports it as having no key.
                setting.setValue(-1);
                listening = false;
                currentModifier = -1;
            } else {
                // The value is written at once, even for a modifier. Pressing shift then K stores
                // shift and then overwrites it with K, ending as K alone.
                setting.setValue(key);

                // If a modifier was pressed, we start listening for its release
                if (isModifierKey(key)) {
                    currentModifier = key;
                } else {
                    // If anything else is pressed, it's a simple key bind, so we stop listening.
                    listening = false;
                    currentModifier = -1;
                }
            }
        }
    }

    /**
     * Helper method to check if a key code corresponds to a modifier key
     * (left/right shift, control or alt).
     */
    private boolean isModifierKey(int key) {
        return key == 340 || key == 344 ||
                key == 341 || key == 345 ||
                key == 342 || key == 346;
    }
}
