package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;

import java.awt.Color;
import java.util.function.Consumer;

/**
 * A full RGB/HSV color picker component with a 2D saturation/brightness gradient
 * box, a hue slider, HEX/R/G/B/A text fields, and a preview swatch of the current color.
 * Can be rendered with or without an outer card background.
 */
public class ColorPicker extends Component {

    /** State: hue in [0,1] (the base color of the SB gradient). */
    private float hue = 0f;
    /** State: saturation in [0,1] (horizontal axis of the SB box). */
    private float saturation = 1f;
    /** State: brightness in [0,1] (vertical axis of the SB box). */
    private float brightness = 1f;
    /** State: alpha normalised to [0,1]. */
    private float alpha = 1f;

    /** Internal: whether the user is currently dragging the SB box handle. */
    private boolean draggingMain = false;
    /** Internal: whether the user is currently dragging the hue slider handle. */
    private boolean draggingHue = false;

    /** Callback invoked with the packed ARGB int whenever any channel changes. */
    private final Consumer<Integer> onColorChange;
    /** Section title drawn in the label row. */
    private final String label;
    /**
     * Optional setting reference for title/description display.
     * When {@code null} only {@code label} is shown.
     */
    public Setting<?> setting;
    /** When {@code false}, no outer card background is drawn. */
    public boolean renderCard = true;

    /** Text field for the 6-digit HEX color string (e.g. {@code #FF00AA}). */
    private final TextField hexField;
    /** Text field for the red channel (0-255). */
    private final TextField rField;
    /** Text field for the green channel (0-255). */
    private final TextField gField;
    /** Text field for the blue channel (0-255). */
    private final TextField bField;
    /** Text field for the alpha channel (0-100 %). */
    private final TextField aField;

    /**
     * Creates a ColorPicker at the given position.
     *
     * @param x             X position
     * @param y             Y position
     * @param width         component width
     * @param height        component height
     * @param label         display label (used when {@code setting} is {@code null})
     * @param initialColor  initial color as a packed ARGB integer
     * @param onColorChange callback invoked with the new packed ARGB integer on every change
     */
    public ColorPicker(float x, float y, float width, float height, String label, int initialColor, Consumer<Integer> onColorChange) {
        super(x, y, width, height);
        this.label = label;
        this.onColorChange = onColorChange;

        // Fields start at the origin; updateLayout moves them, and render calls it every frame.
        // The hex filter admits '#' at any position, so text such as "#12#456" can reach the
        // parser.
        hexField = new TextField(0, 0, 60, 22, "");
        hexField.setFilter(c -> (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || c == '#');

        rField = new TextField(0, 0, 35, 22, "");
        rField.setFilter(Character::isDigit);

        gField = new TextField(0, 0, 35, 22, "");
        gField.setFilter(Character::isDigit);

        bField = new TextField(0, 0, 35, 22, "");
        bField.setFilter(Character::isDigit);

        aField = new TextField(0, 0, 35, 22, "");
        aField.setFilter(Character::isDigit);

        // Runs last because updateFieldsFromColor writes into the fields, which must already
        // exist.
        setColor(initialColor);
    }

    /**
     * Sets the internal HSB/alpha state from a packed ARGB integer.
     *
     * @param color packed ARGB integer
     */
    private void setColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        alpha = ((color >> 24) & 0xFF) / 255f;

        // A grey or black input yields saturation 0 and hue 0, so the hue handle jumps to the left
        // end and the previous hue is lost.
        float[] hsb = Color.RGBtoHSB(r, g, b, null);
        this.hue = hsb[0];
        this.saturation = hsb[1];
        this.brightness = hsb[2];
        updateFieldsFromColor();
    }

    /**
     * @return the current color as a packed ARGB integer
     */
    private int getCurrentColor() {
        // HSBtoRGB always fills the top byte with 0xFF, so it is masked off and replaced by alpha.
        // Alpha is truncated, not rounded: 0.5 gives 127.
        int rgb = Color.HSBtoRGB(hue, saturation, brightness);
        int a = (int) (alpha * 255f);
        return (rgb & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Synchronises all text fields with the current internal HSB/alpha state.
     * Fields that are currently focused are not overwritten.
     */
    private void updateFieldsFromColor() {
        // Masking to 24 bits keeps alpha out of the string, so 0x80FF00AA shows as "#FF00AA".
        String hex = String.format("#%06X", (0xFFFFFF & getCurrentColor()));
        // Focused fields are skipped so a refresh never overwrites text being typed; equal text is
        // not rewritten.
        if (hexField != null && !hexField.isFocused() && !hexField.getText().equals(hex)) hexField.setText(hex);

        int rgb = getCurrentColor();
        String rStr = String.valueOf((rgb >> 16) & 0xFF);
        String gStr = String.valueOf((rgb >> 8) & 0xFF);
        String bStr = String.valueOf(rgb & 0xFF);
        // The percentage is truncated: alpha 127/255 (about 0.498) shows as 49.
        String aStr = String.valueOf((int) (alpha * 100f));

        if (rField != null && !rField.isFocused() && !rField.getText().equals(rStr)) rField.setText(rStr);
        if (gField != null && !gField.isFocused() && !gField.getText().equals(gStr)) gField.setText(gStr);
        if (bField != null && !bField.isFocused() && !bField.getText().equals(bStr)) bField.setText(bStr);
        if (aField != null && !aField.isFocused() && !aField.getText().equals(aStr)) aField.setText(aStr);
    }

    /**
     * Reads the currently focused text field(s) and applies the typed value to the internal
     * HSB/alpha state. Invalid input is silently ignored.
     */
    private void applyFieldsToColor() {
        try {
            // Hex is applied only at exactly '#' plus six characters; shorter input is ignored
            // until complete. This branch wins over the R/G/B branch if both fields were focused.
            if (hexField.isFocused() && hexField.getText().startsWith("#") && hexField.getText().length() == 7) {
                int parsed = Integer.parseInt(hexField.getText().substring(1), 16);
                int r = (parsed >> 16) & 0xFF;
                int g = (parsed >> 8) & 0xFF;
                int b = parsed & 0xFF;
                float[] hsb = Color.RGBtoHSB(r, g, b, null);
                this.hue = hsb[0]; this.saturation = hsb[1]; this.brightness = hsb[2];
            } else if (rField.isFocused() || gField.isFocused() || bField.isFocused()) {
                // Empty fields count as 0 and values are clamped to 0-255, so "300" sets 255 while
                // the focused field still shows "300". Digit runs too long for an int throw and
                // are dropped by the catch.
                int r = Math.max(0, Math.min(255, Integer.parseInt(rField.getText().isEmpty() ? "0" : rField.getText())));
                int g = Math.max(0, Math.min(255, Integer.parseInt(gField.getText().isEmpty() ? "0" : gField.getText())));
                int b = Math.max(0, Math.min(255, Integer.parseInt(bField.getText().isEmpty() ? "0" : bField.getText())));
                float[] hsb = Color.RGBtoHSB(r, g, b, null);
                this.hue = hsb[0]; this.saturation = hsb[1]; this.brightness = hsb[2];
            }

            if (aField.isFocused()) {
                // An empty alpha field counts as 100, that is fully opaque.
                int a = Math.max(0, Math.min(100, Integer.parseInt(aField.getText().isEmpty() ? "100" : aField.getText())));
                this.alpha = a / 100f;
            }
            // Reached whenever parsing succeeds, so the callback fires even when no focused field
            // changed anything. Unfocused fields are not refreshed here; onUpdate does that once
            // focus is released.
            triggerChange();
        } catch (Exception ignored) {}
    }

    /**
     * @return the Y coordinate where the SB box begins (below the label row)
     */
    private float getBoxY() {
        // Must match the label drawing in render: with a description the title sits at y+12 and
        // the text at y+30, needing 45 units; otherwise 25.
        float labelHeight = (setting != null && setting.hasDescription()) ? 45f : 25f;
        return this.y + labelHeight;
    }

    /** {@inheritDoc} Also repositions child text fields. */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updateLayout();
    }

    /** {@inheritDoc} Also repositions child text fields. */
    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        updateLayout();
    }

    /**
     * Repositions all child text fields relative to the current component origin and size.
     */
    private void updateLayout() {
        // The vertical steps (80 box, 10 gap, 10 hue strip, 10 gap) are repeated in render,
        // onMouseClick and onMouseDrag and must stay equal. With a 25 label row: box at y+25, hue
        // strip at y+115, text row at y+135.
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float padding = renderCard ? c.cardPadding : 0f;
        float innerX = x + padding;
        float boxY = getBoxY();
        float boxH = 80f;
        float hueY = boxY + boxH + 10f;
        float hueH = 10f;

        float hexY = hueY + hueH + 10f;

        // Leaves room for the 22-wide swatch drawn at innerX.
        hexField.setPosition(innerX + 30f, hexY);

        // Each label sits at inputsX + 0/55/110/165 with its field 15 to the right; a 35-wide
        // field ends at 50, leaving 5 before the next label.
        float inputsX = innerX + 110f;
        rField.setPosition(inputsX + 15f, hexY);
        gField.setPosition(inputsX + 15f + 55f, hexY);
        bField.setPosition(inputsX + 15f + 110f, hexY);
        aField.setPosition(inputsX + 15f + 165f, hexY);
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);
        hexField.onUpdate(delta, mouseX, mouseY);
        rField.onUpdate(delta, mouseX, mouseY);
        gField.onUpdate(delta, mouseX, mouseY);
        bField.onUpdate(delta, mouseX, mouseY);
        aField.onUpdate(delta, mouseX, mouseY);

        // While any field has focus none are refreshed, so sibling fields stay stale during typing
        // and catch up once focus is dropped.
        if (!hexField.isFocused() && !rField.isFocused() && !gField.isFocused()
                && !bField.isFocused() && !aField.isFocused()) {
            updateFieldsFromColor();
        }
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        // Layout runs every frame so field positions follow changes to renderCard or the setting
        // description, which do not go through setPosition.
        updateHover(mouseX, mouseY);
        updateLayout();

        if (renderCard) {
            boolean componentHovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            int cardBg = componentHovered ? theme.bgCardHover : theme.bgCard;
            r.drawRoundedRect(x, y, width, height, c.cardRadius, cardBg);
            r.drawBorder(x, y, width, height, c.cardRadius, c.borderWidth, theme.border);
            r.drawRoundedRect(x + 4, y + height / 2f - 12f, 4f, 24f, 2f, theme.accent);
        }

        float padding = renderCard ? c.cardPadding : 0f;
        float innerX = x + padding;
        float innerW = width - padding * 2;

        if (setting != null && setting.hasDescription()) {
            r.drawTextAligned(setting.getName(), innerX, y + 12, innerW, 16, c.fontSizeTitle, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
            r.drawTextWrapped(setting.getDescription(), innerX, y + 30, innerW, c.fontSizeDesc, theme.textMuted, theme.fontRegular);
        } else {
            // Without a description the title is centred on the 25-unit label row above the box.
            r.drawTextAligned(label, innerX, y + 25f / 2f - 8f, innerW, 16, c.fontSizeTitle, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        }

        float boxY = getBoxY();
        float boxH = 80f;

        // Layered fill: pure hue, then white fading out to the right (saturation rises rightward),
        // then black fading in downward (brightness falls downward). This matches the cursor
        // mapping below and updateMainFromMouse.
        int baseColor = Color.HSBtoRGB(hue, 1f, 1f);
        r.drawRoundedRect(innerX, boxY, innerW, boxH, c.controlRadius, baseColor);
        r.drawLinearGradient(innerX, boxY, innerW, boxH, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(255, 255, 255, 255), dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(255, 255, 255, 0), true);
        r.drawLinearGradient(innerX, boxY, innerW, boxH, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 0), dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 255), false);
        r.drawBorder(innerX, boxY, innerW, boxH, c.controlRadius, c.borderWidth, theme.border);

        float cursorX = innerX + saturation * innerW;
        float cursorY = boxY + (1f - brightness) * boxH;

        r.drawCircle(cursorX, cursorY, 4f, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(255, 255, 255, 255));
        r.drawCircle(cursorX, cursorY, 3f, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 255));

        float hueY = boxY + boxH + 10f;
        float hueH = 10f;

        // Seven stops make six segments; the first and last stop are equal so the strip wraps, as
        // hue 0 and 1 give the same colour. Each segment is one unit wider than step so neighbours
        // overlap and no gap shows.
        float step = innerW / 6f;
        int[] rainbow = {-65536, -256, -16711936, -16711681, -16776961, -65281, -65536};
        for (int i = 0; i < 6; i++) {
            r.drawLinearGradient(innerX + (i * step), hueY, step + 1f, hueH, rainbow[i], rainbow[i + 1], true);
        }
        r.drawBorder(innerX, hueY, innerW, hueH, 4f, c.borderWidth, theme.border);

        float hueCursorX = innerX + hue * innerW;
        r.drawRoundedRect(hueCursorX - 2f, hueY - 2f, 4f, hueH + 4f, 2f, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(255, 255, 255, 255));
        r.drawBorder(hueCursorX - 2f, hueY - 2f, 4f, hueH + 4f, 2f, c.borderWidth, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 150));

        float hexY = hueY + hueH + 10f;

        int currentColor = getCurrentColor();
        // The swatch uses the full ARGB value, so a translucent colour lets what is behind it show
        // through.
        r.drawRoundedRect(innerX, hexY, 22f, 22f, 4f, currentColor);
        r.drawBorder(innerX, hexY, 22f, 22f, 4f, c.borderWidth, theme.border);
        hexField.render(r, mouseX, mouseY, delta);

        // Right-aligned across the full inner width, so "HEX" sits at the far right of the row.
        r.drawTextAligned("HEX", innerX, hexY, innerW, 22f, c.fontSizeSmall, theme.textMuted, theme.fontMedium, Renderer.TextAlign.RIGHT, Renderer.TextAlign.MIDDLE);

        float inputsX = innerX + 110f;
        r.drawTextAligned("R", inputsX, hexY, 15f, 22f, c.fontSizeSmall, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        rField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned("G", inputsX + 55f, hexY, 15f, 22f, c.fontSizeSmall, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        gField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned("B", inputsX + 110f, hexY, 15f, 22f, c.fontSizeSmall, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        bField.render(r, mouseX, mouseY, delta);

        r.drawTextAligned("A", inputsX + 165f, hexY, 15f, 22f, c.fontSizeSmall, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        aField.render(r, mouseX, mouseY, delta);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float padding = renderCard ? c.cardPadding : 0f;
        float innerX = x + padding;
        float innerW = width - padding * 2f;
        float boxY = getBoxY();
        float boxH = 80f;
        float hueY = boxY + boxH + 10f;
        float hueH = 10f;

        // Fields see the click first so their focus is updated before the checks below. Only
        // button 0 can start a drag, and none starts while a field holds focus after this click.
        hexField.onMouseClick(mx, my, button);
        rField.onMouseClick(mx, my, button);
        gField.onMouseClick(mx, my, button);
        bField.onMouseClick(mx, my, button);
        aField.onMouseClick(mx, my, button);

        if (button != 0) return;
        boolean anyTextFocused = hexField.isFocused() || rField.isFocused()
                || gField.isFocused() || bField.isFocused() || aField.isFocused();
        if (anyTextFocused) return;

        if (mx >= innerX && mx <= innerX + innerW && my >= boxY && my <= boxY + boxH) {
            draggingMain = true;
            updateMainFromMouse(mx, my, boxY, boxH, innerX, innerW);
        } else if (mx >= innerX && mx <= innerX + innerW && my >= hueY && my <= hueY + hueH) {
            draggingHue = true;
            updateHueFromMouse(mx, innerX, innerW);
        }
    }

    @Override
    public void onCharTyped(char chr) {
        // Each character goes to every field, then the focused text is applied at once, so the
        // colour follows every keystroke.
        hexField.onCharTyped(chr);
        rField.onCharTyped(chr);
        gField.onCharTyped(chr);
        bField.onCharTyped(chr);
        aField.onCharTyped(chr);
        applyFieldsToColor();
    }

    @Override
    public void onKeyPress(int keyCode, int scanCode, int modifiers) {
        hexField.onKeyPress(keyCode, scanCode, modifiers);
        rField.onKeyPress(keyCode, scanCode, modifiers);
        gField.onKeyPress(keyCode, scanCode, modifiers);
        bField.onKeyPress(keyCode, scanCode, modifiers);
        aField.onKeyPress(keyCode, scanCode, modifiers);

        // These key codes drop focus from every field. The applyFieldsToColor call below then
        // finds nothing focused and only fires the callback, and the next onUpdate rewrites all
        // fields from state, so "300" becomes "255".
        if (keyCode == 257 || keyCode == 335) {
            hexField.setFocused(false);
            rField.setFocused(false);
            gField.setFocused(false);
            bField.setFocused(false);
            aField.setFocused(false);
        }

        applyFieldsToColor();
    }

    @Override
    public void onMouseRelease(double mx, double my, int button) {
        // Any button release ends both drags.
        draggingMain = false;
        draggingHue = false;
    }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float padding = renderCard ? c.cardPadding : 0f;
        float innerX = x + padding;
        float innerW = width - padding * 2f;
        // Dragging keeps updating outside the box; the update methods clamp to [0,1], so the
        // handle stays at the edge.
        if (draggingMain) updateMainFromMouse(mx, my, getBoxY(), 80f, innerX, innerW);
        if (draggingHue) updateHueFromMouse(mx, innerX, innerW);
    }

    /**
     * Updates {@code saturation} and {@code brightness} from a mouse position inside the SB box.
     *
     * @param mx     current mouse X position
     * @param my     current mouse Y position
     * @param boxY   Y coordinate of the SB box top edge
     * @param boxH   height of the SB box
     * @param innerX X coordinate of the left edge (already adjusted for card padding)
     * @param innerW width of the SB box
     */
    private void updateMainFromMouse(double mx, double my, float boxY, float boxH, float innerX, float innerW) {
        // Example: with innerW 200 and boxH 80, a point 50 right of innerX and 20 below boxY gives
        // saturation 0.25 and brightness 0.75.
        saturation = (float) Math.max(0, Math.min(1, (mx - innerX) / innerW));
        brightness = (float) Math.max(0, Math.min(1, 1.0 - ((my - boxY) / boxH)));
        updateFieldsFromColor();
        triggerChange();
    }

    /**
     * Updates {@code hue} from a mouse position inside the hue slider.
     *
     * @param mx     current mouse X position
     * @param innerX X coordinate of the slider left edge
     * @param innerW width of the slider
     */
    private void updateHueFromMouse(double mx, float innerX, float innerW) {
        // The right end gives hue 1, which converts to the same colour as hue 0.
        hue = (float) Math.max(0, Math.min(1, (mx - innerX) / innerW));
        updateFieldsFromColor();
        triggerChange();
    }

    /**
     * Invokes the {@code onColorChange} callback with the current packed ARGB color.
     */
    private void triggerChange() {
        if (onColorChange != null) {
            onColorChange.accept(getCurrentColor());
        }
    }
}
