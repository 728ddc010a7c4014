/*
 * A single-line text input with an optional label above the box, a placeholder, a character
 * filter, a length limit and an all-text selection. The static activeTextField makes focus
 * exclusive: focusing one field by click or by setFocused unfocuses the previous one and clears
 * its selection. Characters are only appended at the end, because there is no cursor position.
 * Ctrl+A selects the whole text, and copy, cut, paste, typing and deletion then act on that text
 * as a whole. onCharTyped and onKeyPress ignore events unless the field is focused.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class TextField extends Component {
    /**
     * Shared by every field; it holds the one field focused through click or setFocused, or null.
     */
    public static TextField activeTextField = null;

    private String text = "";
    private final String label;
    private boolean focused = false;
    /**
     * The only selection state: when set, the next edit replaces the whole text.
     */
    private boolean selectedAll = false;
    /**
     * Characters beyond this length are dropped without notice, including those pasted one by one.
     */
    private int maxLength = 400;
    private Predicate<Character> filter = null;
    private String placeholder = "...";
    private Consumer<String> onPasteHandler = null;

    public TextField(float x, float y, float width, float height, String label) {
        super(x, y, width, height);
        this.label = label;
    }

    public TextField setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public TextField setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public TextField setFilter(Predicate<Character> filter) {
        this.filter = filter;
        return this;
    }

    public TextField setOnPaste(Consumer<String> handler) {
        this.onPasteHandler = handler;
        return this;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        float boxY = y;
        float boxH = height;

        // A non-empty label takes the top 16 px of the height, so a component 36 high leaves a
        // 20-px box.
        if (label != null && !label.isEmpty()) {
            r.drawTextAligned(label, x, y, width, 14, c.fontSizeMedium, theme.textTitle, theme.fontSemibold,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            boxY += 16;
            boxH -= 16;
        }

        int bgColor = focused ? Color.withAlpha(theme.bgCardHover, 200) : theme.bgCard;
        int borderColor = focused ? theme.accent : theme.border;

        r.drawRoundedRect(x, boxY, width, boxH, c.controlRadius, bgColor);
        r.drawBorder(x, boxY, width, boxH, c.controlRadius, c.borderWidth, borderColor);

        // Clips 2 px inside the box so long text cannot run over the border.
        r.pushScissor(x + 2, boxY + 2, width - 4, boxH - 4);

        if (text.isEmpty() && !focused) {
            r.drawTextAligned(placeholder, x + 8, boxY, width - 16, boxH, c.fontSizeSmall,
                    Color.withAlpha(theme.textMuted, 150), theme.fontRegular,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        } else {
            float textW = r.getTextWidth(text, c.fontSizeSmall, theme.fontRegular);
            float textX = x + 8;

            // Wide text is shifted left so its end stays visible: with width 100 and text 130
            // wide, textX becomes x-42 and the text ends at x+88.
            if (textW > width - 16) {
                textX -= (textW - (width - 20));
            }

            if (selectedAll && !text.isEmpty()) {
                r.drawRoundedRect(textX - 2, boxY + (boxH - 16) / 2, textW + 4, 16, 3, Color.withAlpha(theme.accent, 120));
            }

            // An underscore caret shows on even half-second intervals, so it blinks every 500 ms;
            // it is hidden while the text is selected.
            String display = text + (focused && !selectedAll && (System.currentTimeMillis() / 500) % 2 == 0 ? "_" : "");
            r.drawTextAligned(display, textX, boxY, width, boxH, c.fontSizeSmall, theme.textTitle, theme.fontRegular,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        }

        r.popScissor();
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        float boxY = y;
        if (label != null && !label.isEmpty()) boxY += 16;

        // The hit test starts below the label, so clicking the label removes focus instead of
        // giving it.
        boolean hover = mx >= x && mx <= x + width && my >= boxY && my <= y + height;

        if (hover) {
            if (activeTextField != null && activeTextField != this) {
                activeTextField.focused = false;
                activeTextField.selectedAll = false;
            }

            this.focused = true;
            activeTextField = this;
            this.selectedAll = false;
        } else {
            this.focused = false;
            this.selectedAll = false;
            if (activeTextField == this) {
                activeTextField = null;
            }
        }
    }

    @Override
    public void onCharTyped(char c) {
        // Control characters below 32 and DEL are rejected before the filter runs.
        if (focused && c >= 32 && c != 127) {
            if (filter != null && !filter.test(c)) return;

            if (selectedAll) {
                text = "";
                selectedAll = false;
            }

            if (text.length() < maxLength) {
                text += c;
            }
        }
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        if (focused) {
            // 2 = модификатор Ctrl
            boolean isCtrl = (mods & 2) != 0;

            if (isCtrl) {
                if (key == 65) { // A
                    // Empty text cannot be selected, so copy and cut on an empty field do nothing.
                    if (!text.isEmpty()) selectedAll = true;
                    return;
                } else if (key == 67) { // C
                    // Copy acts only on a full selection; without one, Ctrl+C is consumed and does
                    // nothing.
                    if (selectedAll) AstrionEngine.getInstance().getPlatform().setClipboard(text);
                    return;
                } else if (key == 88) { // X
                    if (selectedAll) {
                        AstrionEngine.getInstance().getPlatform().setClipboard(text);
                        text = "";
                        selectedAll = false;
                    }
                    return;
                } else if (key == 86) { // V
                    String clipboard = AstrionEngine.getInstance().getPlatform().getClipboard();
                    if (clipboard != null && !clipboard.isEmpty()) {
                        if (selectedAll) {
                            text = "";
                            selectedAll = false;
                        }

                        // A paste handler receives the raw clipboard and skips the filter and the
                        // length limit. Without one, each character goes through onCharTyped, so
                        // newlines, filtered characters and any overflow beyond maxLength are
                        // dropped.
                        if (onPasteHandler != null) {
                            onPasteHandler.accept(clipboard);
                        } else {
                            for (char c : clipboard.toCharArray()) {
                                onCharTyped(c);
                            }
                        }
                    }
                    return;
                }
            }

            // 259 = Backspace, 261 = Delete
            if (key == 259 || key == 261) {
                // With a selection, both keys clear everything; without one, only Backspace
                // removes the last character, and Delete does nothing.
                if (selectedAll) {
                    text = "";
                    selectedAll = false;
                } else if (key == 259 && !text.isEmpty()) {
                    text = text.substring(0, text.length() - 1);
                }
                return;
            }

            // 263 = влево, 262 = вправо
            if (key == 263 || key == 262) {
                // With no caret to move, the arrow keys only drop the selection.
                selectedAll = false;
            }

            // 257 = Enter, 335 = Enter на цифровой клавиатуре, 256 = Escape
            if (key == 257 || key == 335 || key == 256) {
                this.focused = false;
                this.selectedAll = false;
            }
        }
    }

    public String getText() { return text; }

    public void setText(String text) {
        // Null becomes "", so getText never returns null.
        this.text = text != null ? text : "";
        this.selectedAll = false;
    }

    public boolean isFocused() { return focused; }

    /**
     * Follows the same hand-off as a click: gaining focus takes over from the previous active
     * field, and losing focus releases the static reference only if it points here.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if (focused) {
            if (activeTextField != null && activeTextField != this) {
                activeTextField.focused = false;
                activeTextField.selectedAll = false;
            }
            activeTextField = this;
        } else {
            this.selectedAll = false;
            if (activeTextField == this) activeTextField = null;
        }
    }
}
