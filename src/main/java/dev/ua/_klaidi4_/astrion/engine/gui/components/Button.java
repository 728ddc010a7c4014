/*
 * Draws a themed button whose label is centred in it and runs a callback on a left click inside
 * its bounds. On each click, onMouseClick snaps a scale tween down and animates it back, onUpdate
 * advances the tween, and render draws the box shrunk around its centre by the tween's current
 * value. Hover picks the background colour. The public isListening flag, which is only read here,
 * turns the border and text white.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.animation.Tween;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

/**
 * Generic button component.
 */
public class Button extends Component {
    private String text;
    private final Runnable action;

    /**
     * Starts at 1.0 so the button is drawn at full size until its first click.
     */
    private final Tween scaleTween = new Tween(1.0f, 0.1f, Easing::easeOutQuad);

    /**
     * Never changed in this class; whoever owns the button sets it to show a capture state.
     */
    public boolean isListening = false;

    public Button(float x, float y, float width, float height, String text, Runnable action) {
        super(x, y, width, height);
        this.text = text;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);
        // The tween advances only here, so render reads its value without moving it.
        scaleTween.update(delta);
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        updateHover(mouseX, mouseY);

        float scale = scaleTween.getValue();
        float scaledW = width * scale;
        float scaledH = height * scale;
        // Keeps the shrunken box centred. With width 100 and scale 0.92, scaledW is 92 and scaledX
        // is x + 4.
        float scaledX = x + (width - scaledW) / 2;
        float scaledY = y + (height - scaledH) / 2;

        // Any hover progress above zero switches the colour at once; the two colours are not
        // blended.
        int bgColor = getHoverProgress() > 0 ? theme.bgCardHover : theme.bgIcon;
        int borderCol = isListening ? Color.rgba(255, 255, 255, 200) : theme.border;
        int textCol = isListening ? Color.rgba(255, 255, 255, 255) : theme.textTitle;

        r.drawRoundedRect(scaledX, scaledY, scaledW, scaledH, c.controlRadius, bgColor);
        r.drawBorder(scaledX, scaledY, scaledW, scaledH, c.controlRadius, c.borderWidth, borderCol);

        r.drawTextAligned(text, scaledX, scaledY, scaledW, scaledH, c.fontSizeTitle, textCol, theme.fontSemibold,
                Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (button == 0 && isMouseOver(mx, my)) {
            // Jumping to 0.92 and then animating back to 1.0 gives a brief press-in effect on each
            // click.
            scaleTween.setValueImmediately(0.92f);
            scaleTween.animateTo(1.0f);

            // A null action gives a button that only animates.
            if (action != null) action.run();
        }
    }
}
