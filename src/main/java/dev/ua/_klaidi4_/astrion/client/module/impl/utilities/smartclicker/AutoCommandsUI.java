/*
 * A settings panel for auto-commands, built in three parts: a top row of controls for a command
 * and its mode-specific values, a warning banner shown only in Interval mode, and one row per
 * command the module holds. The mode and hand buttons cycle local ModeSetting values.
 * createCommand either adds a new AutoCommand through the module or writes the form back into the
 * rule being edited. updateLayout must run after any change to mode, position or the command list,
 * because it alone sets visibility, sizes, the rows and the panel height. Each CommandRow draws
 * one command and sends clicks on its edit and delete icons back to the panel.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.components.AlertBanner;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

class AutoCommandsUI extends Container {
    private final SmartClickerModule module;
    private TextField cmdField;
    private Button modeBtn;
    private TextField ticksField;
    private Button handBtn;
    private TextField threshField;
    private Button addBtn;
    private AlertBanner banner;

    private final ModeSetting modeSetting;
    private final ModeSetting handSetting;

    /**
     * Holds the rule currently loaded into the form; while it is non-null, the add button saves
     * into this object instead of creating a new one.
     */
    private AutoCommand editingCmd = null;

    public AutoCommandsUI(SmartClickerModule module, float width) {
        super(0, 0, width, 0);
        this.module = module;

        cmdField = new TextField(0, 0, 160, 32, "");
        cmdField.setMaxLength(256);
        cmdField.setPlaceholder(Translator.get("desc.smartclicker.autocmd_cmd"));
        cmdField.setText("/fix");

        modeSetting = new ModeSetting("mode", "", "Interval", "Interval", "Durability");
        modeBtn = new Button(0, 0, 100, 32, modeSetting.getValue(), () -> {
            String val = modeSetting.getValue();
            // Any value other than "Interval", including one loaded from a saved rule, switches
            // back to "Interval". updateLayout follows because the mode decides which fields are
            // shown and how wide the command field is.
            modeSetting.setValue(val.equals("Interval") ? "Durability" : "Interval");
            modeBtn.setText(modeSetting.getValue());
            updateLayout();
        });

        ticksField = new TextField(0, 0, 50, 48, "Ticks");
        ticksField.setText("20");
        // Only digits are accepted, so parsing in createCommand can fail only on empty text or a
        // number too large for an int.
        ticksField.setFilter(Character::isDigit);

        handSetting = new ModeSetting("hand", "", "MainHand", "MainHand", "OffHand", "Both");
        handBtn = new Button(0, 0, 90, 32, handSetting.getValue(), () -> {
            String val = handSetting.getValue();
            // Cycles MainHand to OffHand to Both and back to MainHand; an unknown value lands on
            // MainHand. No relayout is needed because the button width is fixed.
            if (val.equals("MainHand")) handSetting.setValue("OffHand");
            else if (val.equals("OffHand")) handSetting.setValue("Both");
            else handSetting.setValue("MainHand");
            handBtn.setText(handSetting.getValue());
        });

        threshField = new TextField(0, 0, 50, 48, "Dur.");
        threshField.setText("5");
        threshField.setFilter(Character::isDigit);

        addBtn = new Button(0, 0, 80, 32, Translator.get("ui.binds.add"), this::createCommand);
        banner = new AlertBanner(0, 0, 0, 38, Translator.get("ui.binds.warning"), AlertBanner.Type.WARNING);

        addChild(cmdField);
        addChild(modeBtn);
        addChild(ticksField);
        addChild(handBtn);
        addChild(threshField);
        addChild(addBtn);
        addChild(banner);

        updateLayout();
    }

    private void createCommand() {
        String cmd = cmdField.getText().trim();
        // A blank or whitespace-only command is ignored, which leaves the form and any edit in
        // progress unchanged.
        if (cmd.isEmpty()) return;

        String mode = modeSetting.getValue();
        int ticks = 20;
        // Falls back to 20 ticks when the field is empty or overflows an int; the threshold below
        // falls back to 5 in the same way.
        try { ticks = Integer.parseInt(ticksField.getText()); } catch (Exception ignored) {}

        int thresh = 5;
        try { thresh = Integer.parseInt(threshField.getText()); } catch (Exception ignored) {}

        String hand = handSetting.getValue();

        // In edit mode the existing object is changed in place, so the module's list already holds
        // the change and only needs saving; leaving edit mode also resets the button label.
        if (editingCmd != null) {
            editingCmd.setCommand(cmd);
            editingCmd.setMode(mode);
            editingCmd.setIntervalTicks(ticks);
            editingCmd.setCheckHand(hand);
            editingCmd.setDurabilityThreshold(thresh);

            module.saveAutoCommands();
            editingCmd = null;
            addBtn.setText(Translator.get("ui.binds.add"));
        } else {
            AutoCommand autoCmd = new AutoCommand(mode, cmd, ticks, hand, thresh);
            module.addAutoCommand(autoCmd);
        }

        // Only the command text is cleared, so mode, hand and numbers stay as entered for the next
        // rule; updateLayout then rebuilds the rows to show the change.
        cmdField.setText("");
        updateLayout();
    }

    private void editCommand(AutoCommand cmd) {
        // Copies every field of the chosen rule into the form and its ModeSettings; the rule
        // itself is not touched until createCommand runs.
        editingCmd = cmd;
        cmdField.setText(cmd.getCommand());

        modeSetting.setValue(cmd.getMode());
        modeBtn.setText(cmd.getMode());

        ticksField.setText(String.valueOf(cmd.getIntervalTicks()));

        handSetting.setValue(cmd.getCheckHand());
        handBtn.setText(cmd.getCheckHand());

        threshField.setText(String.valueOf(cmd.getDurabilityThreshold()));

        addBtn.setText(Translator.get("ui.binds.save"));
        updateLayout();
    }

    /**
     * Places the controls relative to this.x and this.y, then recreates the command rows and sets
     * the height. The right-side reserve matches the controls: Interval needs 65 for ticks plus
     * 100 for the button (165), and Durability needs 100+55+100 (255). With width 600 in Interval
     * mode, the command field is 600-105-165-10 = 320 wide, ticks sit at x+435 and the button at
     * x+500, ending at x+600. In Durability mode the field is 230 wide, hand sits at x+345,
     * threshold at x+445 and the button again at x+500.
     */
    public void updateLayout() {
        float topY = this.y + 20;
        float elementH = 32;

        modeBtn.setPosition(this.x, topY);
        modeBtn.setSize(95, elementH);

        cmdField.setPosition(this.x + 105, topY);

        // Динамічна ширина
        float rightControlsW = 0;
        String mode = modeSetting.getValue();
        if (mode.equals("Interval")) {
            rightControlsW = 165;
        } else {
            rightControlsW = 255;
        }

        float cmdWidth = this.width - 105 - rightControlsW - 10;
        cmdField.setSize(cmdWidth, elementH);

        float curX = this.x + 105 + cmdWidth + 10;

        if (mode.equals("Interval")) {
            ticksField.setVisible(true);
            handBtn.setVisible(false);
            threshField.setVisible(false);

            // Text fields start 16 above topY and are 16 taller, so their bottom edge lines up
            // with the 32-high buttons at topY + 32.
            ticksField.setPosition(curX, topY - 16);
            ticksField.setSize(55, elementH + 16);
            curX += 65;
        } else {
            ticksField.setVisible(false);
            handBtn.setVisible(true);
            threshField.setVisible(true);

            handBtn.setPosition(curX, topY);
            handBtn.setSize(90, elementH);
            curX += 100;

            threshField.setPosition(curX, topY - 16);
            threshField.setSize(45, elementH + 16);
            curX += 55;
        }

        addBtn.setPosition(curX, topY);
        addBtn.setSize(100, elementH);
        // The button is relabelled on every layout so it shows the edit state correctly after any
        // rebuild.
        addBtn.setText(editingCmd != null ? Translator.get("ui.binds.save") : Translator.get("ui.binds.add"));

        // Content below the control row begins at y + 68; the banner appears only in Interval mode
        // and pushes the rows down by 46.
        float currentY = topY + elementH + 16;

        if (mode.equals("Interval")) {
            banner.setVisible(true);
            banner.setPosition(this.x, currentY);
            banner.setSize(this.width, 38);
            currentY += 38 + 8;
        } else {
            banner.setVisible(false);
        }

        // Rows are discarded and recreated from the module's list on each layout, so they match it
        // after every add, edit or delete; each row is 44 high with a 6-pixel gap.
        children.removeIf(c -> c instanceof CommandRow);
        for (AutoCommand cmd : module.getAutoCommands()) {
            CommandRow row = new CommandRow(this.x, currentY, this.width, 44, cmd);
            addChild(row);
            currentY += 50;
        }

        // Example: Interval mode with two commands puts the rows' end at y + 214, so height = 224.
        this.height = currentY - this.y + 10;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        super.render(r, mouseX, mouseY, delta);
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        // Mirrors the constants in updateLayout: the divider sits at y + 60, or at y + 106 in
        // Interval mode, where it meets the banner's bottom edge. Changing the spacing in either
        // method means changing both.
        float scrollY = this.y + 20 + 32 + 8;
        if (modeSetting.getValue().equals("Interval")) scrollY += 46;

        r.drawLine(this.x, scrollY, this.x + this.width, scrollY, 1f, Color.withAlpha(theme.border, 120));
    }

    @Override
    public void setPosition(float x, float y) {
        // Children are placed at absolute coordinates, so moving the panel needs a full relayout.
        super.setPosition(x, y);
        updateLayout();
    }

    private class CommandRow extends Component {
        private final AutoCommand cmd;

        public CommandRow(float x, float y, float w, float h, AutoCommand cmd) {
            super(x, y, w, h);
            this.cmd = cmd;
        }

        @Override
        public void render(Renderer r, int mx, int my, float d) {
            updateHover(mx, my);
            ThemePalette theme = AstrionEngine.getInstance().getTheme();

            // hoverProgress, updated just above from the mouse position, blends the background and
            // border between their idle and hover colours.
            int bg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
            r.drawRoundedRect(x, y, width, height, 8f, bg);
            int borderColor = Color.lerp(theme.border, Color.withAlpha(theme.accent, 150), hoverProgress);
            r.drawBorder(x, y, width, height, 8f, 1f, borderColor);

            String modeStr = cmd.getMode().equals("Interval") ? "Int" : "Dur";
            float badgeW = 40, badgeH = 26, badgeX = x + 10, badgeY = y + (height - badgeH) / 2f;
            r.drawRoundedRect(badgeX, badgeY, badgeW, badgeH, 6f, theme.bgIcon);
            r.drawBorder(badgeX, badgeY, badgeW, badgeH, 6f, 1f, theme.border);
            r.drawTextAligned(modeStr, badgeX, badgeY, badgeW, badgeH, 12f, theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            float cmdX = badgeX + badgeW + 14;
            // The command text gets the space after the badge minus 160 pixels kept on the right
            // for the info text and icons, which works out to width - 64 - 160.
            r.drawTextAligned(cmd.getCommand(), cmdX, y, width - (cmdX - x) - 160, height, 14f, theme.textNormal, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            String infoText = "";
            if (cmd.getMode().equals("Interval")) {
                infoText = cmd.getIntervalTicks() + " t";
            } else {
                // Durability rows show the first three letters of the hand plus the threshold,
                // e.g. "Off <5"; this needs a hand string of at least three characters.
                infoText = cmd.getCheckHand().substring(0, 3) + " <" + cmd.getDurabilityThreshold();
            }
            r.drawTextAligned(infoText, x + width - 135, y, 60, height, 12f, theme.accent, theme.fontRegular, Renderer.TextAlign.RIGHT, Renderer.TextAlign.MIDDLE);

            // These hit zones must match the ones in onMouseClick: edit spans 68 to 38 pixels from
            // the right edge, and delete spans 35 to 5.
            boolean editHover = mx >= x + width - 68 && mx <= x + width - 38 && my >= y && my <= y + height;
            int editColor = editHover ? theme.accent : theme.textMuted;
            r.drawTextAligned("\uF044", x + width - 68, y, 30, height, 15f, editColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            boolean trashHover = mx >= x + width - 35 && mx <= x + width - 5 && my >= y && my <= y + height;
            int trashColor = trashHover ? Color.rgba(239, 68, 68, 255) : theme.textMuted;
            r.drawTextAligned("\uF1F8", x + width - 35, y, 30, height, 15f, trashColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        @Override
        public void onMouseClick(double mx, double my, int button) {
            // Only the left button (0) acts.
            if (button == 0) {
                if (mx >= x + width - 35 && mx <= x + width - 5 && my >= y && my <= y + height) {
                    // Deleting the rule currently being edited also leaves edit mode, so a later
                    // save cannot write into a rule already removed from the module.
                    if (editingCmd == cmd) {
                        editingCmd = null;
                        addBtn.setText(Translator.get("ui.binds.add"));
                        cmdField.setText("");
                    }
                    module.removeAutoCommand(cmd);
                    updateLayout();
                }
                else if (mx >= x + width - 68 && mx <= x + width - 38 && my >= y && my <= y + height) {
                    editCommand(cmd);
                }
            }
        }
    }
}
