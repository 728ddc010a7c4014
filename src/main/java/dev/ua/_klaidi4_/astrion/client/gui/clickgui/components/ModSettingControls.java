/*
 * Provides the input widgets for a settings panel: a switch for booleans, a slider with a numeric
 * text box, a mode dropdown, a colour swatch, an action button, two key-capture buttons and a text
 * box. Each extends Component, and the host drives it through render, onUpdate, mouse and key
 * callbacks. Render reads the bound setting every frame, and the input handlers write back to it.
 * The static activeControl marks the one control that owns an ongoing interaction (a slider drag,
 * an open dropdown, a listening bind button). Those controls check on their next render or drag
 * step whether they still own it and drop their state if not.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.ISettingsHost;
import dev.ua._klaidi4_.astrion.engine.gui.OverlayContext;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.ActionSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.StringSetting;
import dev.ua._klaidi4_.astrion.engine.util.KeybindUtils;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.List;
import java.util.Locale;

public class ModSettingControls {
    /**
     * Shared by every instance. It holds the control that last claimed exclusive input, or null.
     * Ownership is tested by identity (activeControl == this), and an owner clears it only if it
     * still holds it, so it never releases a claim made by another control.
     */
    public static Object activeControl = null;

    /**
     * Overwrites the previous owner without telling it. That owner finds out only when it next
     * compares activeControl with itself. A Dropdown then closes, a bind button stops listening,
     * and a Slider stops applying drag values.
     */
    public static void requestFocus(Object control) {
        activeControl = control;
    }

    /**
     * Animated on/off switch. anim runs from 0 (off) to 1 (on) and eases toward the setting's
     * current value, so the switch also animates when the value is changed from elsewhere.
     */
    public static class Toggle extends Component {
        private final BooleanSetting setting;
        private float anim;

        public Toggle(float x, float y, float w, float h, BooleanSetting s) {
            super(x, y, w, h);
            this.setting = s;
            // Starting anim at the current value avoids a visible slide on the first frame.
            this.anim = s.getValue() ? 1f : 0f;
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            float target = setting.getValue() ? 1f : 0f;
            // The easing step is scaled by frame time d. At d = 0.016 about 24% of the remaining
            // gap closes per frame. A large d such as 0.1 gives a factor of 1.5 and overshoots, so
            // the clamp on the next line is required.
            anim += (target - anim) * 15.0f * d;
            anim = Math.max(0, Math.min(1, anim));

            // Track — unfilled: brighter gray, filled: lighter accent (not dark)
            int trackColor = Color.lerp(Color.lighten(theme.bgCardHover, 0.15f), Color.lighten(theme.accent, 0.40f), anim);
            r.drawRoundedRect(x, y, width, height, height / 2, trackColor);

            // Knob
            float knobSize = height - 6;
            // The knob moves between x+3 and x+width-knobSize-3. For width 36 and height 18,
            // knobSize is 12 and the knob's left edge ranges from x+3 to x+21.
            float knobX = x + 3 + (width - knobSize - 6) * anim;
            float knobY = y + 3;
            r.drawRoundedRect(knobX, knobY, knobSize, knobSize, knobSize / 2, -1);
            // The glow is skipped while the switch is essentially off. Its alpha grows with anim,
            // up to 100.
            if (anim > 0.01f) {
                r.drawShadow(knobX, knobY, knobSize, knobSize, knobSize / 2, 6, Color.withAlpha(theme.accent, (int)(100 * anim)));
            }
        }

        @Override
        public void onMouseClick(double mx, double my, int button) {
            if (button == 0 && isMouseOver(mx, my)) {
                setting.setValue(!setting.getValue());
            }
        }
    }

    /**
     * The track uses the left width-65 pixels. A 50-pixel numeric TextField sits flush with the
     * right edge, which leaves a 15-pixel gap. The value can be set by dragging or by typing.
     */
    public static class Slider extends Component {
        private final NumberSetting setting;
        private boolean dragging = false;
        private final TextField inputField;

        public Slider(float x, float y, float w, float h, NumberSetting s) {
            super(x, y, w, h);
            this.setting = s;
            this.inputField = new TextField(x + w - 50, y + h / 2 - 12, 50, 24, "");
            this.inputField.setFilter(c -> Character.isDigit(c) || c == '.' || c == '-');
            // Whole values show no decimals and others show two, for example 5.0 becomes "5" and
            // 2.5 becomes "2.50". Locale.US keeps '.' as the separator, which matches the input
            // filter and Double.parseDouble.
            this.inputField.setText(String.format(Locale.US, s.getValue() % 1.0 == 0.0 ? "%.0f" : "%.2f", s.getValue()));
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            // Keeps the text box pinned to the right edge and vertically centred when the slider
            // is moved.
            this.inputField.setPosition(x + this.width - 50, y + this.height / 2 - 12);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            this.inputField.setSize(50, 24);
            // Re-pins the box after a resize, because its position depends on the new width and
            // height.
            this.inputField.setPosition(this.x + width - 50, this.y + height / 2 - 12);
        }

        @Override
        public void onUpdate(float d, int mx, int my) {
            super.onUpdate(d, mx, my);
            this.inputField.onUpdate(d, mx, my);
            // The text is resynced only while the user is not typing and not dragging, so a
            // half-typed value is not overwritten. During a drag, render writes the text itself.
            if (!this.inputField.isFocused() && !dragging) {
                String formatted = String.format(Locale.US, setting.getValue() % 1.0 == 0.0 ? "%.0f" : "%.2f", setting.getValue());
                if (!this.inputField.getText().equals(formatted)) {
                    this.inputField.setText(formatted);
                }
            }
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            double min = setting.getMin(), max = setting.getMax(), val = setting.getValue();
            // Maps the value to 0..1 along the track. For example, min 0, max 10 and value 2.5
            // give 0.25.
            float progress = (float)((val - min) / (max - min));
            float trackW = width - 65;
            float trackY = y + height / 2 - 2;

            // Track background
            r.drawRoundedRect(x, trackY, trackW, 4, 2, Color.withAlpha(theme.textMuted, 50));
            // Filled portion
            r.drawRoundedRect(x, trackY, trackW * progress, 4, 2, theme.accent);

            // Knob
            float knobSize = 12;
            float knobX = x + trackW * progress - knobSize / 2;
            float knobY = y + height / 2 - knobSize / 2;
            boolean hovered = mx >= knobX && mx <= knobX + knobSize && my >= knobY && my <= knobY + knobSize;
            r.drawCircle(knobX + knobSize / 2, knobY + knobSize / 2, knobSize / 2, -1);
            if (hovered || dragging) {
                r.drawShadow(knobX, knobY, knobSize, knobSize, knobSize / 2, 6, theme.accentGlow);
            }

            // Dragging
            if (dragging && activeControl == this) {
                float p = (mx - x) / trackW;
                p = Math.max(0, Math.min(1, p));
                // Worked example: trackW 135 and mx-x 54 give p 0.4. With min 0 and max 10 that is
                // 4.0. With increment 0.5, Math.round(8.0) * 0.5 = 4.0. The clamp keeps p inside
                // the track when the cursor leaves it.
                double newVal = min + (max - min) * p;
                double inc = setting.getIncrement();
                setting.setValue(Double.valueOf(Math.round(newVal / inc) * inc));
                inputField.setText(String.format(Locale.US, setting.getValue() % 1.0 == 0.0 ? "%.0f" : "%.2f", setting.getValue()));
            }

            inputField.render(r, mx, my, d);
        }

        @Override
        public void onMouseClick(double mx, double my, int btn) {
            // The text box gets the click first. A drag starts only if the box did not take focus
            // from it.
            inputField.onMouseClick(mx, my, btn);
            // The drag hit area covers the track width plus 5 pixels above and below the control,
            // which makes the thin track easier to grab.
            if (!inputField.isFocused() && btn == 0 && mx >= x && mx <= x + width - 65 && my >= y - 5 && my <= y + height + 5) {
                dragging = true;
                requestFocus(this);
            }
        }

        @Override
        public void onMouseRelease(double mx, double my, int btn) {
            // Any release, of any button and anywhere, ends the drag.
            dragging = false;
            if (activeControl == this) activeControl = null;
        }

        @Override
        public void onCharTyped(char c) {
            inputField.onCharTyped(c);
            applyTextValue();
        }

        @Override
        public void onKeyPress(int key, int scancode, int mods) {
            inputField.onKeyPress(key, scancode, mods);
            // Unfocusing before applyTextValue makes that call return at once. Enter therefore
            // commits nothing new, since each earlier keystroke already applied the text, and
            // onUpdate then reformats the box to the stored value.
            if (key == 257 || key == 335) { // Enter keys
                inputField.setFocused(false);
            }
            applyTextValue();
        }

        private void applyTextValue() {
            // Typed text is applied only while the box is focused, so keys that arrive after focus
            // is lost do not touch the setting.
            if (!inputField.isFocused()) return;
            try {
                // Partial inputs such as "-", "." or "" throw and leave the setting unchanged
                // until the text parses.
                double val = Double.parseDouble(inputField.getText());
                setting.setValue(Double.valueOf(val));
            } catch (NumberFormatException e) {
                // Ignore while typing invalid states
            }
        }
    }

    /**
     * Mode selector. The closed button shows the current mode, and when open, the list of modes is
     * drawn in an overlay. Each row is 26 pixels high and the list starts 4 pixels below the
     * button.
     */
    public static class Dropdown extends Component {
        private final ModeSetting setting;
        private boolean open = false;
        private int hoveredIndex = -1;
        /**
         * Holds one hover-animation value per mode. The array is sized from the mode count at
         * construction.
         */
        private final float[] itemAnims;
        /**
         * The screen-space position from the last render, including the renderer's translation.
         * The overlay and the list hit tests use these absolute coordinates.
         */
        private float lastDrawnX, lastDrawnY;

        public Dropdown(float x, float y, float w, float h, ModeSetting s) {
            super(x, y, w, h);
            this.setting = s;
            this.itemAnims = new float[s.getModes().size()];
        }

        @Override
        public boolean isMouseOver(double mx, double my) {
            if (open) {
                // While open, the hit area also covers the list. For 3 modes that adds 3*26+4 = 82
                // pixels below the button.
                float listH = setting.getModes().size() * 26 + 4;
                return mx >= x && mx <= x + width && my >= y && my <= y + height + listH;
            }
            return super.isMouseOver(mx, my);
        }

        /**
         * Same extent as the open isMouseOver, but measured at the last drawn screen position, and
         * always false when closed.
         */
        public boolean isPhysicalMouseOver(double mx, double my) {
            if (!open) return false;
            float listH = setting.getModes().size() * 26 + 4;
            return mx >= lastDrawnX && mx <= lastDrawnX + width && my >= lastDrawnY && my <= lastDrawnY + height + listH;
        }

        public void setOpen(boolean open) { this.open = open; }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            lastDrawnX = x + r.getTranslateX();
            lastDrawnY = y + r.getTranslateY();

            // Closes the dropdown if another control has claimed activeControl since it was
            // opened.
            if (open && activeControl != this) open = false;

            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            // The hover highlight is shown only while the dropdown is closed.
            boolean btnHov = isMouseOver(mx, my) && !open;
            int btnBg = btnHov ? theme.bgCardHover : theme.bgCard;
            r.drawRoundedRect(x, y, width, height, 6, btnBg);
            r.drawBorder(x, y, width, height, 6, 1, open ? theme.accent : (btnHov ? Color.withAlpha(theme.accent, 120) : theme.border));
            r.drawTextAligned(setting.getValue(), x + 10, y, width - 20, height, 12, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            // Animated arrow
            float cx = x + width - 14, cy = y + height / 2, aw = 4;
            int arrowColor = open ? theme.accent : theme.textMuted;
            if (open) {
                // When open, the arrow's outer points lie below centre and the apex above, drawing
                // an up-pointing chevron. The closed branch mirrors it to point down.
                r.drawLine(cx - aw, cy + aw / 2, cx, cy - aw / 2, 1.5f, arrowColor);
                r.drawLine(cx, cy - aw / 2, cx + aw, cy + aw / 2, 1.5f, arrowColor);
            } else {
                r.drawLine(cx - aw, cy - aw / 2, cx, cy + aw / 2, 1.5f, arrowColor);
                r.drawLine(cx, cy + aw / 2, cx + aw, cy - aw / 2, 1.5f, arrowColor);
            }

            if (open) {
                final float physX = lastDrawnX, physY = lastDrawnY, physW = this.width;
                // Hover is tested with BaseScreen's mouse position, not mx/my, because it is
                // compared against the absolute physX/physY.
                final int finalMx = BaseScreen.MOUSE_X, finalMy = BaseScreen.MOUSE_Y;

                float listYCheck = physY + height + 4;
                float itemHCheck = 26;
                int newHov = -1;
                for (int i = 0; i < setting.getModes().size(); i++) {
                    float iy = listYCheck + i * itemHCheck;
                    // The bottom edge is exclusive, so a pointer exactly on a row boundary belongs
                    // to the lower row and at most one row matches.
                    if (finalMx >= physX && finalMx <= physX + physW && finalMy >= iy && finalMy < iy + itemHCheck) {
                        newHov = i;
                        break;
                    }
                }
                this.hoveredIndex = newHov;

                // A fixed per-frame factor, not scaled by d. Each frame closes 25% of the gap.
                float lerpSpeed = 0.25f;
                for (int i = 0; i < itemAnims.length; i++) {
                    float target = (i == hoveredIndex) ? 1f : 0f;
                    itemAnims[i] += (target - itemAnims[i]) * lerpSpeed;
                    // Force snap to 0 so unhovered items separate cleanly
                    if (itemAnims[i] < 0.01f) itemAnims[i] = 0;
                    if (itemAnims[i] > 0.99f) itemAnims[i] = 1f;
                }

                // Snapshots for the deferred callback, so the overlay draws this frame's hover
                // state.
                final float[] snapAnims = itemAnims.clone();
                final int snapHov = hoveredIndex;

                // Drawing is handed to OverlayContext as a callback. It captures r, the physical
                // coordinates and the snapshots, and reads the mode list and the selected value
                // when it runs.
                OverlayContext.defer(() -> {
                    float listY = physY + height + 4;
                    float itemH = 26;
                    // The list is drawn without the extra 4 pixels that the hit tests add.
                    float listH = setting.getModes().size() * itemH;

                    r.drawShadow(physX, listY, physW, listH, 6, 18, Color.rgba(0, 0, 0, 160));
                    r.drawRoundedRect(physX, listY, physW, listH, 6, Color.opaque(theme.bgCardHover));
                    r.drawBorder(physX, listY, physW, listH, 6, 1, theme.accent);

                    float cyL = listY;
                    List<String> modes = setting.getModes();
                    for (int i = 0; i < modes.size(); i++) {
                        String m = modes.get(i);
                        // Guards against the mode list having grown past the animation array sized
                        // at construction.
                        float anim = (i < snapAnims.length) ? snapAnims[i] : 0f;
                        boolean isSelected = m.equals(setting.getValue());

                        // Subtle background tint on hover
                        if (anim > 0) {
                            // The selected row uses an accent tint of at most 60+15 = 75 alpha.
                            // Other rows use a text-coloured tint of up to 100.
                            int bgAlpha = (int)(anim * (isSelected ? 60 : 100));
                            int bgColor = isSelected ? Color.withAlpha(theme.accent, bgAlpha + 15) : Color.withAlpha(theme.textTitle, bgAlpha);
                            r.drawRoundedRect(physX + 2, cyL + 1, physW - 4, itemH - 2, 4, bgColor);
                        }

                        // Hover accent bar
                        if (anim > 0) {
                            float barH = itemH * 0.55f * anim;
                            float barY = cyL + (itemH - barH) / 2;
                            r.drawRoundedRect(physX + 3, barY, 2.5f, barH, 1.5f, Color.withAlpha(theme.accent, (int)(200 * anim)));
                        }

                        // Text
                        int textAlpha = isSelected ? 255 : (int)(180 + 75 * anim);
                        int c = isSelected ? theme.accent : Color.withAlpha(theme.textNormal, textAlpha);

                        // Slight indent on hover
                        float indent = anim * 4;
                        r.drawTextAligned(m, physX + 12 + indent, cyL, physW - 22 - indent, itemH, 12,
                            c, isSelected ? theme.fontSemibold : theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

                        cyL += itemH;
                    }
                });
            }
        }

        @Override
        public void onMouseClick(double mx, double my, int btn) {
            if (btn == 0) {
                if (open) {
                    // The click is tested against the last drawn absolute position, so mx/my must
                    // be in that same screen space.
                    float physX = lastDrawnX, physY = lastDrawnY, physW = this.width;
                    float listY = physY + height + 4;
                    float itemH = 26;
                    float listH = setting.getModes().size() * itemH;

                    if (mx >= physX && mx <= physX + physW && my >= listY && my <= listY + listH) {
                        // Worked example: my-listY = 60 gives idx 2. A click exactly on the bottom
                        // edge gives idx == size, which the bound check rejects.
                        int idx = (int)((my - listY) / itemH);
                        if (idx >= 0 && idx < setting.getModes().size()) {
                            setting.setValue(setting.getModes().get(idx));
                        }
                    }
                    // Any left click while open closes the dropdown, whether it picked a row, hit
                    // the button or landed outside.
                    open = false;
                    if (activeControl == this) activeControl = null;
                } else if (isMouseOver(mx, my)) {
                    open = true;
                    requestFocus(this);
                }
            }
        }
    }

    /**
     * Colour swatch. It fills with the setting's current colour, and a left click asks the host
     * ISettingsHost to open its colour picker for this setting.
     */
    public static class ColorBtn extends Component {
        private final ColorSetting setting;
        private final ISettingsHost gui;

        public ColorBtn(float x, float y, float w, float h, ColorSetting s, ISettingsHost g) {
            super(x, y, w, h);
            this.setting = s;
            this.gui = g;
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            int color = setting.getValue();
            r.drawRoundedRect(x, y, width, height, 6, color);
            r.drawBorder(x, y, width, height, 6, 1, theme.border);
        }

        @Override
        public void onMouseClick(double mx, double my, int btn) {
            if (btn == 0 && isMouseOver(mx, my)) {
                gui.openColorPicker(setting);
            }
        }
    }

    /**
     * A button that runs the setting's action on a left click. It is highlighted on hover.
     */
    public static class ActionBtn extends Component {
        private final ActionSetting setting;

        public ActionBtn(float x, float y, float w, float h, ActionSetting s) {
            super(x, y, w, h);
            this.setting = s;
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            boolean hover = isMouseOver(mx, my);
            r.drawRoundedRect(x, y, width, height, 6, hover ? theme.bgCardHover : theme.bgCard);
            r.drawBorder(x, y, width, height, 6, 1, hover ? theme.accent : theme.border);
            
            String label = Translator.get("ui.action.open");
            // Falls back to "Open" when the translator returns the key itself, meaning no
            // translation is available.
            if (label.equals("ui.action.open")) label = "Open";
            
            r.drawTextAligned(label, x, y, width, height, 12, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        @Override
        public void onMouseClick(double mx, double my, int btn) {
            if (btn == 0 && isMouseOver(mx, my)) {
                setting.execute();
            }
        }
    }

    /**
     * Captures a key for the module's own keybind. A left click toggles listening, and the next
     * key press becomes the bind.
     */
    public static class BindBtn extends Component {
        private final Module module;
        private boolean listening = false;

        public BindBtn(float x, float y, float w, float h, Module m) {
            super(x, y, w, h);
            this.module = m;
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            // Another control has taken focus, so listening is dropped.
            if (listening && activeControl != this) {
                listening = false;
            }

            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            int bg = (isMouseOver(mx, my) || listening) ? theme.bgCardHover : theme.bgCard;
            int border = listening ? theme.accent : theme.border;

            r.drawRoundedRect(x, y, width, height, 6, bg);
            r.drawBorder(x, y, width, height, 6, 1, border);

            // Shows "..." while waiting for a key, otherwise the name of the current key code.
            String text = listening ? "..." : KeybindUtils.getKeyName(module.getKeyCode());
            int textColor = listening ? theme.accent : theme.textTitle;
            r.drawTextAligned(text, x, y, width, height, 12, textColor, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        @Override
        public void onMouseClick(double mx, double my, int btn) {
            if (btn == 0 && isMouseOver(mx, my)) {
                listening = !listening;
                if (listening) {
                    requestFocus(this);
                } else if (activeControl == this) {
                    activeControl = null;
                }
            } else {
                // A non-left click, or any click outside the button, cancels listening.
                listening = false;
                if (activeControl == this) activeControl = null;
            }
        }

        @Override
        public void onKeyPress(int key, int scancode, int mods) {
            if (listening) {
                if (key == 256 /* ESC */ || key == 261 /* DEL */ || key == 259 /* Backspace */) {
                    // These keys clear the bind by storing -1 instead of binding the key itself.
                    module.setKeyCode(-1);
                } else {
                    module.setKeyCode(key);
                }
                // Listening ends after one key, but activeControl is left set. It is released by
                // the next click elsewhere or replaced by another control.
                listening = false;
            }
        }
    }

    /**
     * Same capture flow as BindBtn, but it writes to a BindSetting. A right or middle click on the
     * button clears the bind.
     */
    public static class SettingBindBtn extends Component {
        private final BindSetting setting;
        private boolean listening = false;

        public SettingBindBtn(float x, float y, float w, float h, BindSetting s) {
            super(x, y, w, h);
            this.setting = s;
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            if (listening && activeControl != this) {
                listening = false;
            }

            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            int bg = (isMouseOver(mx, my) || listening) ? theme.bgCardHover : theme.bgCard;
            int border = listening ? theme.accent : theme.border;

            r.drawRoundedRect(x, y, width, height, 6, bg);
            r.drawBorder(x, y, width, height, 6, 1, border);

            String text = listening ? "..." : KeybindUtils.getKeyName(setting.getKey());
            int textColor = listening ? theme.accent : theme.textTitle;
            r.drawTextAligned(text, x, y, width, height, 12, textColor, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        @Override
        public void onMouseClick(double mx, double my, int btn) {
            if (isMouseOver(mx, my)) {
                if (btn == 0) {
                    listening = !listening;
                    if (listening) {
                        requestFocus(this);
                    } else if (activeControl == this) {
                        activeControl = null;
                    }
                } else if (btn == 1 || btn == 2) {
                    // RMB or MMB removes bind
                    setting.setValue(-1);
                    listening = false;
                    if (activeControl == this) activeControl = null;
                }
            } else {
                // A click outside with any button cancels listening and releases focus if this
                // button held it.
                listening = false;
                if (activeControl == this) activeControl = null;
            }
        }

        @Override
        public void onKeyPress(int key, int scancode, int mods) {
            if (listening) {
                if (key == 256 /* ESC */ || key == 261 /* DEL */ || key == 259 /* Backspace */) {
                    // These keys store -1 instead of binding the key itself.
                    setting.setValue(-1);
                } else {
                    setting.setValue(key);
                }
                listening = false;
            }
        }
    }

    /**
     * Wraps a TextField bound to a string setting and keeps the field's position and size matched
     * to this component.
     */
    public static class StringField extends Component {
        private final StringSetting setting;
        private final TextField field;

        public StringField(float x, float y, float w, float h, StringSetting s) {
            super(x, y, w, h);
            this.setting = s;
            this.field = new TextField(x, y, w, h, "");
            this.field.setText(s.getValue());
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            this.field.setPosition(x, y);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            this.field.setSize(width, height);
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            // Pulls in outside changes to the setting only while the field is unfocused, so text
            // being edited is not replaced.
            if (!field.isFocused() && !field.getText().equals(setting.getValue())) {
                field.setText(setting.getValue());
            }
            field.render(r, mx, my, d);
        }

        @Override
        public void onMouseClick(double mx, double my, int button) {
            field.onMouseClick(mx, my, button);
        }

        @Override
        public void onCharTyped(char c) {
            field.onCharTyped(c);
            // The whole text is written back after every character, so the setting follows the
            // edit live.
            setting.setValue(field.getText());
        }

        @Override
        public void onKeyPress(int key, int scancode, int mods) {
            field.onKeyPress(key, scancode, mods);
            // Also written back after key presses, so deletions and other edits made by keys, not
            // typed characters, reach the setting too.
            setting.setValue(field.getText());
        }
    }
}
