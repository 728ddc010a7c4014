/*
 * Builds the settings panel for macros: a form row (key button, command field, cyclic checkbox,
 * ticks field, add/save button), a warning banner shown only in cyclic mode, and one MacroRow per
 * macro held by BindsModule. Form state lives in editingMacro, currentKey, isListeningKey and
 * isCyclic. Clicks and key presses change that state, and updateLayout then repositions the form
 * and rebuilds the rows from the module's list. createMacro turns the form into a Macro, either
 * appends it or replaces the one being edited, and then resets the form.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.binds;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.components.AlertBanner;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.components.Checkbox;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.util.KeybindUtils;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

class BindsCustomUI extends Container {
    private final BindsModule module;
    /**
     * Holds the macro loaded by the edit icon. While it is non-null the add button reads "save"
     * and createMacro replaces this macro instead of appending a new one.
     */
    private Macro editingMacro = null;
    /**
     * Holds the key picked for the form, or -1 for none; createMacro refuses to proceed while it
     * is -1.
     */
    private int currentKey = -1;
    /**
     * Set by the key button; the next key press is then captured by onKeyPress instead of reaching
     * the children.
     */
    private boolean isListeningKey = false;

    private Button keyBtn;
    private TextField cmdField;
    private Checkbox cycleToggle;
    private TextField ticksField;
    private Button addBtn;
    private AlertBanner banner;

    private final BooleanSetting cyclicSetting;
    /**
     * Mirrors cyclicSetting. It decides whether updateLayout shows the ticks field and banner, and
     * whether createMacro reads the interval.
     */
    private boolean isCyclic = false;

    public BindsCustomUI(BindsModule module, float width) {
        super(0, 0, width, 0);
        this.module = module;

        // Initialize components
        this.keyBtn = new Button(0, 0, 90, 40, Translator.get("ui.binds.key"), () -> { 
            // Starts a fresh capture: the old key is dropped at once, so the button shows "..."
            // and then either the pressed key or the default label.
            isListeningKey = true; 
            currentKey = -1; 
            // Passes both fields the same off-field click they send to each other, so key capture
            // does not run alongside a focused text field.
            if (cmdField != null) cmdField.onMouseClick(-999, -999, 0);
            if (ticksField != null) ticksField.onMouseClick(-999, -999, 0);
        });

        this.cmdField = new TextField(0, 0, 200, 32, "") {
            @Override public void onMouseClick(double mx, double my, int button) {
                super.onMouseClick(mx, my, button);
                // When this field takes the click and ends up focused, key capture stops and the
                // ticks field gets the off-field click; the ticks field below mirrors this for the
                // command field.
                if (isFocused()) {
                    isListeningKey = false;
                    if (ticksField != null) ticksField.onMouseClick(-999, -999, 0);
                }
            }
        };
        this.cmdField.setMaxLength(256);
        this.cmdField.setPlaceholder(Translator.get("ui.binds.command_hint"));

        this.ticksField = new TextField(0, 0, 55, 40, Translator.get("ui.binds.ticks")) {
            @Override public void onMouseClick(double mx, double my, int button) {
                super.onMouseClick(mx, my, button);
                if (isFocused()) {
                    isListeningKey = false;
                    if (cmdField != null) cmdField.onMouseClick(-999, -999, 0);
                }
            }
        };
        // Sets a default interval of 20 ticks. The digit filter keeps the text numeric, but an
        // empty field still fails to parse and createMacro then falls back to 20.
        this.ticksField.setText("20");
        this.ticksField.setFilter(Character::isDigit);

        // This setting only backs the checkbox; it is not added to the module's settings.
        this.cyclicSetting = new BooleanSetting("ui.binds.cyclic", "", false);
        this.cycleToggle = new Checkbox(0, 0, 65, 40, cyclicSetting) {
            @Override public void onMouseClick(double mx, double my, int button) {
                super.onMouseClick(mx, my, button);
                // The value is read back after the checkbox has handled the click, so isCyclic
                // follows the new state and the layout adds or removes the ticks field and banner.
                isCyclic = cyclicSetting.getValue();
                updateLayout();
            }
        };

        this.addBtn = new Button(0, 0, 110, 40, Translator.get("ui.binds.add"), this::createMacro);

        this.banner = new AlertBanner(0, 0, 0, 38, Translator.get("ui.binds.warning"), AlertBanner.Type.WARNING);

        addChild(keyBtn);
        addChild(cmdField);
        addChild(cycleToggle);
        addChild(ticksField);
        addChild(addBtn);
        addChild(banner);

        // Positions and sizes passed to the constructors above are overwritten here by
        // updateLayout.
        updateLayout();
    }

    /**
     * Lays out the form relative to x and y, then rebuilds the macro rows and recomputes the
     * container height; it runs after every state change and on each setPosition.
     */
    public void updateLayout() {
        float currentY = y + 20;
        float rowHeight = 32;
        
        this.keyBtn.setPosition(x, currentY);
        this.keyBtn.setSize(95, rowHeight);

        this.cmdField.setPosition(x + 105, currentY);
        float btnW = 85, ticksW = 55, addW = 100;
        // The command field gets whatever width the fixed-width controls and their gaps leave.
        // With width 600 and no cycling, 600 - 105 - (85 + 100 + 20) = 290, so the toggle sits at
        // x + 405 and the add button at x + 500 ends at x + 600. In cyclic mode the field shrinks
        // to 225 to make room for the 55-wide ticks field.
        float fieldW = width - 105 - (isCyclic ? btnW + ticksW + addW + 30 : btnW + addW + 20);
        this.cmdField.setSize(fieldW, rowHeight);

        float rightSideX = x + 105 + fieldW + 10;
        this.cycleToggle.setPosition(rightSideX, currentY);
        this.cycleToggle.setSize(btnW, rowHeight);

        if (isCyclic) {
            this.ticksField.setVisible(true);
            // The ticks field is placed 16 higher and made 16 taller than the row, so its bottom
            // lines up with the other controls.
            this.ticksField.setPosition(rightSideX + btnW + 10, currentY - 16);
            this.ticksField.setSize(ticksW, rowHeight + 16);
            this.addBtn.setPosition(rightSideX + btnW + ticksW + 20, currentY);
        } else {
            this.ticksField.setVisible(false);
            this.addBtn.setPosition(rightSideX + btnW + 10, currentY);
        }
        this.addBtn.setSize(addW, rowHeight);
        // The label follows editingMacro, switching to "save" whenever editMacro runs and back
        // when the form is reset.
        this.addBtn.setText(editingMacro != null ? Translator.get("ui.binds.save") : Translator.get("ui.binds.add"));

        currentY += rowHeight + 16;
        // Only in cyclic mode does the banner take a 46-pixel slot below the form, pushing the
        // rows down.
        banner.setVisible(isCyclic);
        if (isCyclic) {
            banner.setPosition(x, currentY);
            banner.setSize(width, 38);
            currentY += 46;
        }

        // Old rows are dropped first so repeated calls do not stack duplicates; each new row is 44
        // high on a 50-pixel pitch.
        children.removeIf(c -> c instanceof MacroRow);
        for (Macro macro : module.getMacros()) {
            MacroRow row = new MacroRow(x, currentY, width, 44, macro);
            addChild(row);
            currentY += 50;
        }
        // Height spans from the top to the last row plus a 10-pixel margin. For example, two rows
        // with no banner give 20 + 48 + 100 + 10 = 178.
        this.height = (currentY - y) + 10;
    }

    /**
     * Shows one macro as a card with a key badge, the command, the interval for cyclic macros, and
     * edit and delete icons; the row keeps a reference to the macro it shows.
     */
    private class MacroRow extends Component {
        private final Macro macro;
        public MacroRow(float x, float y, float width, float height, Macro macro) {
            super(x, y, width, height);
            this.macro = macro;
        }

        @Override public void render(Renderer r, int mx, int my, float delta) {
            updateHover(mx, my);
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            // hoverProgress, set by updateHover, blends the card background and border toward
            // their hover colours.
            int bg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
            r.drawRoundedRect(x, y, width, height, 8, bg);
            int border = Color.lerp(theme.border, Color.withAlpha(theme.accent, 150), hoverProgress);
            r.drawBorder(x, y, width, height, 8, 1, border);

            String keyName = KeybindUtils.getKeyName(macro.getKeyCode());
            // Badge width grows by 8 per character of the key name, with a floor of 36: a
            // 1-character name gives 36 and a 5-character name gives 56.
            float badgeW = Math.max(36, keyName.length() * 8 + 16);
            float badgeH = 26;
            r.drawRoundedRect(x + 10, y + (height - badgeH)/2, badgeW, badgeH, 6, theme.bgIcon);
            r.drawBorder(x + 10, y + (height - badgeH)/2, badgeW, badgeH, 6, 1, theme.border);
            r.drawTextAligned(keyName, x + 10, y + (height - badgeH)/2, badgeW, badgeH, 12, theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            float cmdX = x + 10 + badgeW + 14;
            // Command text stops 160 short of the right edge, leaving space for the interval label
            // at width - 135 and the two icons in the last 68 pixels.
            r.drawTextAligned(macro.getCommand(), cmdX, y, width - (cmdX - x) - 160, height, 14, theme.textNormal, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            if (macro.isCyclic()) {
                String t = macro.getIntervalTicks() + " " + Translator.get("ui.binds.ticks_short");
                r.drawTextAligned(t, x + width - 135, y, 60, height, 12, theme.accent, theme.fontRegular, Renderer.TextAlign.RIGHT, Renderer.TextAlign.MIDDLE);
            }

            // These hover rectangles match the hit tests in onMouseClick: edit spans width - 68 to
            // width - 38, delete spans width - 35 to width - 5, both over the full row height.
            boolean editHover = mx >= x + width - 68 && mx <= x + width - 38 && my >= y && my <= y + height;
            r.drawTextAligned("\uf044", x + width - 68, y, 30, height, 15, editHover ? theme.accent : theme.textMuted, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            boolean delHover = mx >= x + width - 35 && mx <= x + width - 5 && my >= y && my <= y + height;
            r.drawTextAligned("\uf1f8", x + width - 35, y, 30, height, 15, delHover ? Color.rgba(239, 68, 68, 255) : theme.textMuted, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        @Override public void onMouseClick(double mx, double my, int b) {
            if (b == 0) {
                // Only button 0 acts. The delete area is tested first, then the edit area; clicks
                // elsewhere on the row do nothing.
                if (mx >= x + width - 35 && mx <= x + width - 5 && my >= y && my <= y + height) {
                    if (module != null) {
                        module.removeMacro(macro);
                        // If the deleted macro is the one loaded in the form, the form is reset
                        // too, so nothing stays in edit mode for a macro that is gone.
                        if (editingMacro == macro) { editingMacro = null; currentKey = -1; cmdField.setText(""); isCyclic = false; cyclicSetting.setValue(false); }
                        // removeMacro has already saved; updateLayout rebuilds the rows, which
                        // discards this row.
                        updateLayout();
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.binds.deleted"));
                    }
                } else if (mx >= x + width - 68 && mx <= x + width - 38 && my >= y && my <= y + height) {
                    editMacro(macro);
                }
            }
        }
    }

    /**
     * Copies the macro's values into the form and enters edit mode; the macro object itself stays
     * unchanged until createMacro replaces it in the list.
     */
    private void editMacro(Macro macro) {
        this.editingMacro = macro; this.currentKey = macro.getKeyCode(); this.isCyclic = macro.isCyclic(); this.cyclicSetting.setValue(this.isCyclic); this.isListeningKey = false;
        cmdField.setText(macro.getCommand()); ticksField.setText(String.valueOf(macro.getIntervalTicks())); updateLayout();
    }

    private void createMacro() {
        if (module == null) return;
        // Checks run in order: a key is required first, then a non-blank trimmed command. Each
        // failure shows a note and leaves the form as it is.
        if (currentKey == -1) {
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.binds.error_key"));
            return;
        }
        String cmd = cmdField.getText().trim();
        if (cmd.isEmpty()) { AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.binds.error_cmd")); return; }
        // Non-cyclic macros store 0 ticks. For cyclic ones, a blank field or a number too large
        // for an int throws NumberFormatException, and 20 is used instead.
        int ticks = 0; if (isCyclic) { try { ticks = Integer.parseInt(ticksField.getText().trim()); } catch (NumberFormatException e) { ticks = 20; } }
        
        if (editingMacro != null) {
            // Macro does not override equals, so indexOf finds the exact object passed to
            // editMacro. If a profile load has since refilled the list, that object is gone and
            // the new macro is appended instead.
            int idx = module.getMacros().indexOf(editingMacro);
            // Replacing by index keeps the macro's place in the list, but set bypasses addMacro,
            // so save is called explicitly below.
            if (idx != -1) module.getMacros().set(idx, new Macro(currentKey, cmd, isCyclic, ticks)); 
            else module.addMacro(new Macro(currentKey, cmd, isCyclic, ticks));
            module.save(); AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.binds.saved"));
        } else {
            module.addMacro(new Macro(currentKey, cmd, isCyclic, ticks)); AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.binds.added"));
        }
        // On both paths the form returns to its empty state and the rows are rebuilt; the ticks
        // field keeps its last text.
        editingMacro = null; currentKey = -1; cmdField.setText(""); isCyclic = false; cyclicSetting.setValue(false); updateLayout();
    }

    /**
     * Moving the panel re-runs the layout, because every child position is computed from x and y.
     */
    @Override public void setPosition(float nx, float ny) { super.setPosition(nx, ny); updateLayout(); }

    @Override public void render(Renderer r, int mx, int my, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        
        // The key label is refreshed every frame from the form state rather than only when that
        // state changes.
        String keyText = isListeningKey ? "..." : currentKey == -1 ? Translator.get("ui.binds.key") : KeybindUtils.getKeyName(currentKey);
        keyBtn.setText(keyText);

        // Glows are drawn before the children so they sit behind the buttons; the accent borders
        // below are drawn after so they sit on top.
        if (isListeningKey) r.drawShadow(keyBtn.getX(), keyBtn.getY(), keyBtn.getWidth(), keyBtn.getHeight(), 8, 15, theme.accentGlow);
        if (editingMacro != null) r.drawShadow(addBtn.getX(), addBtn.getY(), addBtn.getWidth(), addBtn.getHeight(), 8, 12, theme.accentGlow);

        super.render(r, mx, my, delta);

        if (isListeningKey) r.drawBorder(keyBtn.getX(), keyBtn.getY(), keyBtn.getWidth(), keyBtn.getHeight(), 8, 1.5f, theme.accent);
        if (editingMacro != null) r.drawBorder(addBtn.getX(), addBtn.getY(), addBtn.getWidth(), addBtn.getHeight(), 8, 1, theme.accent);

        // The separator is drawn at a fixed 64 pixels below the top of the panel.
        float separatorY = y + 12 + 40 + 12;
        r.drawLine(x, separatorY, x + width, separatorY, 1, Color.withAlpha(theme.border, 120));
    }

    @Override public void onKeyPress(int key, int s, int m) {
        // While listening, keys 256, 259 and 261 clear the key instead of binding it, and any
        // other key becomes the binding. Capture ends either way, and the press is not passed to
        // the children.
        if (isListeningKey) { if (key == 256 || key == 259 || key == 261) currentKey = -1; else currentKey = key; isListeningKey = false; } else super.onKeyPress(key, s, m);
    }

}
