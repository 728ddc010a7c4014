/*
 * A modal colour picker that edits one ColorSetting through a hue/saturation/brightness square, a
 * vertical hue strip, an alpha slider, hex and RGBA text fields, and theme presets. The current
 * colour is held as hue, sat, bri and alpha, and every control writes the combined ARGB value back
 * to the setting as soon as it changes, not only on Apply. Each frame, drawModal first applies any
 * active drag and then draws. Mouse presses choose the control, set the drag flags and move focus,
 * and a release clears the flags. Typing and key presses parse the focused field back into the
 * colour.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.modals;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.components.AnimatedModal;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.awt.Color;

/**
 * Модальное окно выбора цвета на базе AnimatedModal.
 */
public class ColorPickerModal extends AnimatedModal {

    /**
     * Null until open(); every write to it checks for null first.
     */
    private ColorSetting setting;
    /**
     * Captured in open() and restored by the Reset button.
     */
    private int originalColor;

    /**
     * All four colour components stay in the range 0 to 1; the setter paths clamp before storing.
     */
    private float hue = 0f;
    private float sat = 1f;
    private float bri = 1f;
    private float alpha = 1f;

    /**
     * Set by a press inside a control and cleared by any mouse release; drawModal reads them each
     * frame to keep tracking the cursor.
     */
    private boolean draggingBox = false;
    private boolean draggingHue = false;
    private boolean draggingAlpha = false;

    /**
     * Top-left of the centred card, set by initLayout; both stay 0 until it runs.
     */
    private float modalX, modalY;
    private final float modalW = 380f;
    private final float modalH = 480f;

    private TextField hexField = new TextField(0, 0, 70, 28, "");
    private TextField rField, gField, bField, aField;

    // Preset colors from the active theme
    private int[] getPresets() {
        // Reads the theme again on each call, so it follows a theme change.
        return AstrionEngine.getInstance().getTheme().colorPresets;
    }

    public ColorPickerModal() {

        // The filter allows '#' at any position, so text like "#12#456" can be typed;
        // applyFieldsToColor's parse then fails on it.
        hexField.setFilter(c -> (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || c == '#');

        rField = new TextField(0, 0, 75, 26, "");
        // Digits only, so no sign can be typed; out-of-range values are clamped when parsed.
        rField.setFilter(Character::isDigit);

        gField = new TextField(0, 0, 75, 26, "");
        gField.setFilter(Character::isDigit);

        bField = new TextField(0, 0, 75, 26, "");
        bField.setFilter(Character::isDigit);

        aField = new TextField(0, 0, 75, 26, "");
        aField.setFilter(Character::isDigit);

        addChild(hexField);
        addChild(rField);
        addChild(gField);
        addChild(bField);
        addChild(aField);
    }

    /**
     * Centres the card on the screen: for a 1920×1080 screen, modalX = (1920 - 380) / 2 = 770 and
     * modalY = (1080 - 480) / 2 = 300.
     */
    public void initLayout(float sw, float sh) {
        width = sw;
        height = sh;
        modalX = (sw - modalW) / 2f;
        modalY = (sh - modalH) / 2f;
    }

    /**
     * The setting and its original value are stored before super.open(), so the first frame
     * already shows the setting's colour.
     */
    public void open(ColorSetting setting) {
        this.setting = setting;
        this.originalColor = setting.getValue();
        setColor(originalColor);
        updateFieldsFromColor();
        super.open();
    }

    /**
     * Splits an ARGB int into alpha and HSB without writing the setting; callers do that. For
     * 0x80FF0000, alpha = 128/255 ≈ 0.502 and red 255 gives hue 0, sat 1, bri 1.
     */
    private void setColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        this.alpha = ((color >> 24) & 0xFF) / 255f;

        float[] hsb = Color.RGBtoHSB(r, g, b, null);
        this.hue = hsb[0];
        this.sat = hsb[1];
        this.bri = hsb[2];
        updateFieldsFromColor();
    }

    /**
     * HSBtoRGB returns an opaque value, so its alpha byte is masked off and replaced. The cast
     * truncates: alpha 0.5 gives 127 and alpha 1 gives 255.
     */
    private int getCurrentColor() {
        int rgb = Color.HSBtoRGB(hue, sat, bri);
        int a = (int) (alpha * 255);
        return (rgb & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Skips any focused field so text being typed is not replaced, and skips fields whose text
     * already matches. Alpha is shown as a truncated percentage, so 0.502 shows as 50.
     */
    private void updateFieldsFromColor() {
        String hex = String.format("#%06X", (0xFFFFFF & getCurrentColor()));
        if (hexField != null && !hexField.isFocused() && !hexField.getText().equals(hex)) hexField.setText(hex);

        int rgb = getCurrentColor();
        String rStr = String.valueOf((rgb >> 16) & 0xFF);
        String gStr = String.valueOf((rgb >> 8) & 0xFF);
        String bStr = String.valueOf(rgb & 0xFF);
        String aStr = String.valueOf((int) (alpha * 100));

        if (rField != null && !rField.isFocused() && !rField.getText().equals(rStr)) rField.setText(rStr);
        if (gField != null && !gField.isFocused() && !gField.getText().equals(gStr)) gField.setText(gStr);
        if (bField != null && !bField.isFocused() && !bField.getText().equals(bStr)) bField.setText(bStr);
        if (aField != null && !aField.isFocused() && !aField.getText().equals(aStr)) aField.setText(aStr);
    }

    /**
     * Only the focused field drives the colour, so fields the user is not editing never overwrite
     * a value being typed. A parse failure leaves hue, sat, bri and alpha at their previous values
     * and skips setValue. This covers a digit run too long for an int, or hex text with '#' inside
     * it, which the filter allows. The error is swallowed. After a change the other fields are
     * refreshed from the new colour.
     */
    private void applyFieldsToColor() {
        try {
            // Acts only on a complete "#RRGGBB" of exactly seven characters, so "#FF8" is ignored
            // until finished. "#FF8000" parses to r=255, g=128, b=0. The hex path never changes
            // alpha.
            if (hexField.isFocused() && hexField.getText().startsWith("#") && hexField.getText().length() == 7) {
                int parsed = Integer.parseInt(hexField.getText().substring(1), 16);
                int r = (parsed >> 16) & 0xFF;
                int g = (parsed >> 8) & 0xFF;
                int b = parsed & 0xFF;
                float[] hsb = Color.RGBtoHSB(r, g, b, null);
                this.hue = hsb[0];
                this.sat = hsb[1];
                this.bri = hsb[2];
            } else if (rField.isFocused() || gField.isFocused() || bField.isFocused()) {
                // An empty field counts as 0 and values clamp to 0..255, so "300" becomes 255.
                int r = Math.max(0, Math.min(255, Integer.parseInt(rField.getText().isEmpty() ? "0" : rField.getText())));
                int g = Math.max(0, Math.min(255, Integer.parseInt(gField.getText().isEmpty() ? "0" : gField.getText())));
                int b = Math.max(0, Math.min(255, Integer.parseInt(bField.getText().isEmpty() ? "0" : bField.getText())));
                float[] hsb = Color.RGBtoHSB(r, g, b, null);
                this.hue = hsb[0];
                this.sat = hsb[1];
                this.bri = hsb[2];
            }

            if (aField.isFocused()) {
                // An empty alpha field means fully opaque. The percentage becomes a fraction, so
                // "50" gives alpha 0.5.
                int a = Math.max(0, Math.min(100, Integer.parseInt(aField.getText().isEmpty() ? "100" : aField.getText())));
                this.alpha = a / 100f;
            }

            if (setting != null) {
                setting.setValue(getCurrentColor());
            }
            updateFieldsFromColor();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void drawModal(Renderer r, int mouseX, int mouseY, float delta, float progress) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        // Drags are applied before anything is drawn, so the cursor, fields and previews this
        // frame already show the new colour.
        if (draggingBox) updateColorFromBox(mouseX, mouseY);
        if (draggingHue) updateHueFromSlider(mouseX, mouseY);
        if (draggingAlpha) updateAlphaFromSlider(mouseX, mouseY);

        // Card Shadow
        r.drawShadow(modalX, modalY, modalW, modalH, 16f, 30f, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 180));

        // Main Card Body
        r.drawRoundedRect(modalX, modalY, modalW, modalH, 16f, theme.bgWindow);
        r.drawBorder(modalX, modalY, modalW, modalH, 16f, 1f, theme.border);

        // Header
        r.drawShadow(modalX + 20, modalY + 20, 36, 36, 10f, 15f, theme.accentGlow);
        r.drawRoundedRect(modalX + 20, modalY + 20, 36, 36, 10f, theme.bgCard);
        r.drawBorder(modalX + 20, modalY + 20, 36, 36, 10f, 1f, theme.border);
        r.drawTextAligned("\uf53f", modalX + 20, modalY + 20, 36, 36, 18f, theme.accent, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        r.drawTextAligned(Translator.get("ui.colorpicker.title"), modalX + 65, modalY + 22, 200, 20, 18f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        r.drawTextAligned(Translator.get("ui.colorpicker.subtitle"), modalX + 65, modalY + 42, 200, 14, 11f, theme.textMuted, theme.fontRegular, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

        // Close Button X
        float closeX = modalX + modalW - 40;
        float closeY = modalY + 20;
        boolean closeHover = mouseX >= closeX && mouseX <= closeX + 24 && mouseY >= closeY && mouseY <= closeY + 24;
        r.drawRoundedRect(closeX, closeY, 24, 24, 6f, closeHover ? theme.bgCardHover : theme.bgCard);
        r.drawTextAligned("\uf00d", closeX, closeY, 24, 24, 14f, theme.textMuted, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // Saturation / brightness box
        float boxX = modalX + 20;
        float boxY = modalY + 70;
        float boxSize = 200;

        // The square's base is the pure hue at full saturation and brightness. The two gradients
        // lighten and darken it, and the cursor mapping below puts saturation on x and brightness
        // upward on y.
        int baseColor = Color.HSBtoRGB(hue, 1.0f, 1.0f) | 0xFF000000;
        r.drawRect(boxX - 1, boxY - 1, boxSize + 2, boxSize + 2, theme.border);
        r.drawRect(boxX, boxY, boxSize, boxSize, baseColor);

        r.drawLinearGradient(boxX, boxY, boxSize, boxSize, 0xFFFFFFFF, 0x00FFFFFF, true);
        r.drawLinearGradient(boxX, boxY, boxSize, boxSize, 0x00000000, 0xFF000000, false);

        // With sat 0.25 and bri 0.75 the cursor sits 50 right of and 50 below the square's
        // top-left.
        float cursorX = boxX + sat * boxSize;
        float cursorY = boxY + (1f - bri) * boxSize;
        r.drawCircle(cursorX, cursorY, 5f, 0xFFFFFFFF);
        // The inner dot is forced opaque so it stays visible at alpha 0.
        r.drawCircle(cursorX, cursorY, 3f, getCurrentColor() | 0xFF000000);

        // Vertical Hue Spectrum
        float hueX = boxX + boxSize + 12;
        float hueW = 12;
        // The seven stops begin and end with red, giving six segments of 200/6 ≈ 33.3 each. Each
        // segment is drawn one unit taller so it overlaps the next.
        int[] rainbow = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
        float step = boxSize / 6f;

        r.drawRect(hueX - 1, boxY - 1, hueW + 2, boxSize + 2, theme.border);
        for (int i = 0; i < 6; i++) {
            r.drawLinearGradient(hueX, boxY + i * step, hueW, step + 1, rainbow[i], rainbow[i + 1], false);
        }

        // Hue runs from 0 at the top to 1 at the bottom, so hue 0.5 puts the marker 100 below
        // boxY.
        float hueCurY = boxY + hue * boxSize;
        r.drawRect(hueX - 2, hueCurY - 2, hueW + 4, 4, 0xFFFFFFFF);

        // Right Column Inputs
        float rightX = hueX + hueW + 15;
        r.drawTextAligned("HEX", rightX, boxY, 100, 14, 10f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        float hexBoxY = boxY + 16;
        // Field positions are set only here while drawing. The isMouseOver tests in
        // onModalMouseClick use the positions from the last frame drawn.
        hexField.setPosition(rightX, hexBoxY);
        hexField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned("R", rightX, boxY + 55, 20, 26, 12f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        rField.setPosition(rightX + 20, boxY + 55);
        rField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned("G", rightX, boxY + 85, 20, 26, 12f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        gField.setPosition(rightX + 20, boxY + 85);
        gField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned("B", rightX, boxY + 115, 20, 26, 12f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        bField.setPosition(rightX + 20, boxY + 115);
        bField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned("A", rightX, boxY + 145, 20, 26, 12f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        aField.setPosition(rightX + 20, boxY + 145);
        aField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned(Translator.get("ui.colorpicker.preview"), rightX, boxY + 180, 100, 14, 10f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        float prevY = boxY + 195;

        // The left swatch shows the colour opaque. The right swatch draws it with its alpha over a
        // dark square, so the transparency can be seen.
        r.drawRoundedRect(rightX, prevY, 40, 40, 6f, getCurrentColor() | 0xFF000000);
        r.drawBorder(rightX, prevY, 40, 40, 6f, 1f, theme.border);

        r.drawRoundedRect(rightX + 50, prevY, 40, 40, 6f, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(40, 40, 40, 255));
        r.drawRoundedRect(rightX + 50, prevY, 40, 40, 6f, getCurrentColor());
        r.drawBorder(rightX + 50, prevY, 40, 40, 6f, 1f, theme.border);

        // Alpha Slider
        float alphaY = boxY + 245;
        r.drawTextAligned(Translator.get("ui.colorpicker.alpha"), modalX + 20, alphaY, 100, 14, 11f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        float alphaSliderY = alphaY + 16;

        r.drawRect(modalX + 20, alphaSliderY, 300, 8, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(40, 40, 40, 255));
        // The slider runs from the current colour fully transparent at the left to fully opaque at
        // the right, matching the alpha mapping in updateAlphaFromSlider.
        r.drawLinearGradient(modalX + 20, alphaSliderY, 300, 8, dev.ua._klaidi4_.astrion.engine.graphics.Color.transparent(getCurrentColor()), dev.ua._klaidi4_.astrion.engine.graphics.Color.opaque(getCurrentColor()), true);
        r.drawBorder(modalX + 20, alphaSliderY, 300, 8, 4f, 1f, theme.border);

        // alpha 0.5 puts the knob at modalX + 170.
        float aCurX = modalX + 20 + (alpha * 300);
        r.drawCircle(aCurX, alphaSliderY + 4, 5, 0xFFFFFFFF);
        r.drawTextAligned((int) (alpha * 100) + "%", modalX + modalW - 55, alphaSliderY - 6, 40, 20, 12f, theme.textTitle, theme.fontBold, Renderer.TextAlign.RIGHT, Renderer.TextAlign.MIDDLE);

        // Presets
        float presetY = alphaSliderY + 25;
        r.drawTextAligned(Translator.get("ui.colorpicker.presets"), modalX + 20, presetY, 100, 14, 11f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        int[] presets = theme.colorPresets;
        float startX = modalX + 20;
        float size = 28f;
        float gap = 9f;
        // Swatches form one row at a 37-unit pitch; nine of them fit inside the 380-wide card,
        // with the ninth ending 344 from its left edge.
        for (int i = 0; i < presets.length; i++) {
            float px = startX + i * (size + gap);
            r.drawRoundedRect(px, presetY + 25, size, size, size / 2f, presets[i]);
            r.drawBorder(px, presetY + 25, size, size, size / 2f, 1f, theme.border);
        }

        // Reset and apply buttons
        float btnY = modalY + modalH - 55;

        boolean resetHov = mouseX >= modalX + 20 && mouseX <= modalX + 110 && mouseY >= btnY && mouseY <= btnY + 36;
        r.drawRoundedRect(modalX + 20, btnY, 90, 36, 8f, resetHov ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(modalX + 20, btnY, 90, 36, 8f, 1f, theme.border);
        r.drawTextAligned(Translator.get("ui.colorpicker.reset"), modalX + 20, btnY, 90, 36, 13f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        boolean applyHov = mouseX >= modalX + 120 && mouseX <= modalX + modalW - 20 && mouseY >= btnY && mouseY <= btnY + 36;
        r.drawRoundedRect(modalX + 120, btnY, 240, 36, 8f, applyHov ? theme.accentDark : theme.accent);
        r.drawTextAligned(Translator.get("ui.colorpicker.apply"), modalX + 120, btnY, 240, 36, 13f, 0xFFFFFFFF, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    /**
     * The box geometry here must match drawModal. With mx = boxX + 100 and my = boxY + 50, sat =
     * 0.5 and bri = 0.75. Clamping pins the value at the edge while a drag moves outside the
     * square.
     */
    private void updateColorFromBox(double mx, double my) {
        float boxX = modalX + 20;
        float boxY = modalY + 70;
        float boxSize = 200;

        float nx = (float) (mx - boxX) / boxSize;
        float ny = 1f - (float) (my - boxY) / boxSize;
        this.sat = Math.max(0, Math.min(1, nx));
        this.bri = Math.max(0, Math.min(1, ny));

        updateFieldsFromColor();
        if (setting != null) setting.setValue(getCurrentColor());
    }

    /**
     * Only the y coordinate is used. my = hueY + 50 gives hue 0.25, matching the marker placement
     * in drawModal.
     */
    private void updateHueFromSlider(double mx, double my) {
        float hueY = modalY + 70;
        float boxSize = 200;
        float ny = (float) (my - hueY) / boxSize;
        this.hue = Math.max(0, Math.min(1, ny));

        updateFieldsFromColor();
        if (setting != null) setting.setValue(getCurrentColor());
    }

    /**
     * mx = alphaX + 75 gives alpha 0.25. Positions past either end clamp to 0 or 1.
     */
    private void updateAlphaFromSlider(double mx, double my) {
        float alphaX = modalX + 20;
        float sliderW = 300;
        float nx = (float) (mx - alphaX) / sliderW;
        this.alpha = Math.max(0, Math.min(1, nx));

        updateFieldsFromColor();
        if (setting != null) setting.setValue(getCurrentColor());
    }

    @Override
    public void onCharTyped(char chr) {
        // The super call comes first so that the parse below sees any text it changed.
        super.onCharTyped(chr);
        applyFieldsToColor();
    }

    @Override
    public void onKeyPress(int keyCode, int scanCode, int modifiers) {
        super.onKeyPress(keyCode, scanCode, modifiers);
        // 257 and 335 are the GLFW codes for Enter and keypad Enter. Both drop focus from every
        // field. The following applyFieldsToColor then finds no focused field, rewrites the
        // current colour to the setting and refreshes every field from it.
        if (keyCode == 257 || keyCode == 335) {
            hexField.setFocused(false);
            rField.setFocused(false);
            gField.setFocused(false);
            bField.setFocused(false);
            aField.setFocused(false);
        }
        // This runs for every key, not only Enter, so deleting a digit with Backspace also updates
        // the colour.
        applyFieldsToColor();
    }

    /**
     * Passing null clears focus from all five fields.
     */
    private void focusOnly(TextField target) {
        TextField[] all = {hexField, rField, gField, bField, aField};
        for (TextField f : all) if (f != target) f.setFocused(false);
        if (target != null) target.setFocused(true);
    }

    @Override
    protected boolean onModalMouseClick(double mx, double my, int button) {
        // Only button 0 is handled; any other button returns false at once.
        if (button != 0) return false;
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        float closeX = modalX + modalW - 40;
        float closeY = modalY + 20;
        // The close test comes first and matches the drawn 24×24 button. This method does not
        // restore originalColor here; only Reset does.
        if (mx >= closeX && mx <= closeX + 24 && my >= closeY && my <= closeY + 24) {
            close();
            return true;
        }

        float boxX = modalX + 20;
        float boxY = modalY + 70;
        float boxSize = 200;
        // Focus is cleared so updateFieldsFromColor can refresh every field while dragging.
        if (mx >= boxX && mx <= boxX + boxSize && my >= boxY && my <= boxY + boxSize) {
            focusOnly(null);
            draggingBox = true;
            updateColorFromBox(mx, my);
            return true;
        }

        float hueX = boxX + boxSize + 12;
        // The hit area is the 12-wide strip widened by 5 on each side, hueX - 5 to hueX + 17.
        if (mx >= hueX - 5 && mx <= hueX + 17 && my >= boxY && my <= boxY + boxSize) {
            focusOnly(null);
            draggingHue = true;
            updateHueFromSlider(mx, my);
            return true;
        }

        // alphaSliderY is modalY + 331. The hit band reaches 10 above and 20 below it, and in x
        // runs from modalX + 20 to modalX + 330, covering the 300-wide slider plus a 10-unit
        // margin.
        float alphaSliderY = boxY + 245 + 16;
        if (mx >= modalX + 20 && mx <= modalX + modalW - 50 && my >= alphaSliderY - 10 && my <= alphaSliderY + 20) {
            focusOnly(null);
            draggingAlpha = true;
            updateAlphaFromSlider(mx, my);
            return true;
        }

        TextField[] textFields = {hexField, rField, gField, bField, aField};
        for (TextField tf : textFields) {
            if (tf.isMouseOver(mx, my)) {
                // Returns false after focusing, so the click is reported as not handled here.
                focusOnly(tf);
                return false;
            }
        }

        // Any click that gets this far removes focus from every field before the presets and
        // buttons are tested.
        focusOnly(null);

        float presetY = alphaSliderY + 25;
        float startX = modalX + 20;
        float size = 28f;
        float gap = 9f;
        // This geometry repeats the preset layout in drawModal and has to change with it.
        int[] presets = theme.colorPresets;
        for (int i = 0; i < presets.length; i++) {
            float px = startX + i * (size + gap);
            if (mx >= px && mx <= px + size && my >= presetY + 25 && my <= presetY + 25 + size) {
                // A preset brings its own alpha byte through setColor.
                setColor(presets[i]);
                if (setting != null) setting.setValue(getCurrentColor());
                return true;
            }
        }

        float btnY = modalY + modalH - 55;
        if (mx >= modalX + 20 && mx <= modalX + 110 && my >= btnY && my <= btnY + 36) {
            // Reset writes the original colour back to the setting and keeps the modal open.
            setColor(originalColor);
            if (setting != null) setting.setValue(getCurrentColor());
            return true;
        }
        if (mx >= modalX + 120 && mx <= modalX + modalW - 20 && my >= btnY && my <= btnY + 36) {
            // Apply writes the current colour once more, then closes.
            if (setting != null) setting.setValue(getCurrentColor());
            close();
            return true;
        }

        return false;
    }

    @Override
    protected boolean onModalMouseRelease(double mx, double my, int button) {
        // Any button release ends every drag, and the release is always reported as handled.
        draggingBox = false;
        draggingHue = false;
        draggingAlpha = false;
        return true;
    }
}
