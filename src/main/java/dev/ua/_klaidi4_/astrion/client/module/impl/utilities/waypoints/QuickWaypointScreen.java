/*
 * Shows a centered overlay panel for making a waypoint from a name, three coordinate fields, and
 * an icon, color and dimension picked from fixed arrays. rebuild lays out the panel and text
 * fields, and prefills them when class_310.method_1551() has field_1724 and field_1687 set. render
 * paints the panel, the child widgets, the three custom selector buttons and any open popup.
 * onMouseClick redoes the same geometry by hand to hit-test those selectors. The Add button and
 * Enter both call saveWaypoint and then closeSmoothly, which hands the result to module.manager
 * and closes the screen through the platform.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.AnimatedOverlay;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.class_310;

public class QuickWaypointScreen extends AnimatedOverlay {

    /**
     * Owning module; its manager receives each saved waypoint and its getShortDimName labels the
     * dimension button.
     */
    private final WaypointsModule module;

    /**
     * Rebuilt from scratch on every rebuild, so any text typed before a re-init is replaced by the
     * prefill.
     */
    private TextField nameField, xField, yField, zField;
    private Button addBtn;

    /**
     * Selection lists read by index; the icon popup lays them out as a 3-column grid, so nine
     * entries give three full rows that fit its 104px height.
     */
    private final String[] availableIcons = {"\uF279", "\uF015", "\uF005", "\uF004", "\uF54C", "\uF1E2", "\uF66D", "\uF05B", "\uF024"};
    /**
     * ARGB values drawn straight as swatch fills and stored on the waypoint; the popup uses four
     * columns, so seven colors make two rows.
     */
    private final int[] availableColors = {0xFF3B82F6, 0xFF10B981, 0xFFF59E0B, 0xFFEF4444, 0xFF8B5CF6, 0xFFEC4899, 0xFFFFFFFF};
    private final String[] availableDimensions = {"minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"};

    /**
     * These indices always point into the arrays above; they change only through the popups or by
     * modular cycling, so they stay in range.
     */
    private int currentIconIndex = 0;
    private int currentColorIndex = 0;
    private int currentDimIndex = 0;

    /**
     * At most one popup is open, because opening either selector clears the other flag.
     */
    private boolean showIconDropdown = false;
    private boolean showColorDropdown = false;

    /**
     * Panel rectangle set in rebuild and read by render; it is only correct after init has given
     * width and height.
     */
    private float panelX, panelY, panelW, panelH;

    public QuickWaypointScreen(WaypointsModule module) {
        this.module = module;
    }

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        rebuild();
    }

    @Override
    protected void rebuild() {
        // Removes the old widgets so a re-init does not stack duplicate fields and buttons.
        clearChildren();
        class_310 mc = class_310.method_1551();

        panelW = 400;
        panelH = 230;
        // Centers the panel, e.g. width 1000 gives panelX = (1000 - 400) / 2 = 300.
        panelX = (float) (width - panelW) / 2;
        panelY = (float) (height - panelH) / 2;

        float padding = 20;
        float spacing = 6;
        float innerWidth = panelW - padding * 2;

        float iconBtnW = 32;
        float colorBtnW = 32;
        float dimBtnW = 90;
        float buttonsTotalW = iconBtnW + colorBtnW + dimBtnW + spacing * 2;
        // The name field takes the row's space left over after the three selectors: 360 inner
        // width - 166 for the buttons and their gaps - 6 gap = 188px.
        float nameW = innerWidth - buttonsTotalW - spacing;
        nameField = new TextField(panelX + padding, panelY + 65, nameW, 40, Translator.get("ui.waypoints.name_hint"));

        // The three coordinate fields split the row evenly with two gaps: (360 - 12) / 3 = 116px
        // each.
        float fieldW = (innerWidth - spacing * 2) / 3;
        xField = new TextField(panelX + padding, panelY + 120, fieldW, 40, "X");
        yField = new TextField(panelX + padding + fieldW + spacing, panelY + 120, fieldW, 40, "Y");
        zField = new TextField(panelX + padding + (fieldW + spacing) * 2, panelY + 120, fieldW, 40, "Z");

        // Filters and intercepts to automatically capture pasted coordinates (e.g. "320 45 0")
        xField.setFilter(c -> Character.isDigit(c) || c == '-');
        yField.setFilter(c -> Character.isDigit(c) || c == '-');
        zField.setFilter(c -> Character.isDigit(c) || c == '-');

        xField.setOnPaste(clipboard -> {
            // Splits on runs of commas or whitespace, so "320, 45, 0" and "320 45 0" both give
            // three parts.
            String[] parts = clipboard.trim().split("[,\\s]+");
            if (parts.length >= 3) {
                try {
                    // Parses only to check the three parts are numeric; the raw strings are then
                    // written as-is, and any parts after the third are ignored.
                    Double.parseDouble(parts[0]);
                    Double.parseDouble(parts[1]);
                    Double.parseDouble(parts[2]);
                    xField.setText(parts[0]);
                    yField.setText(parts[1]);
                    zField.setText(parts[2]);
                    return;
                } catch (NumberFormatException e) {
                    // fall back to text-by-text char filtering
                }
            }
            // If the text isn't three numbers, its digits and minus signs are added to X alone,
            // one by one, while X is still under 32 characters.
            for (char c : clipboard.toCharArray()) {
                if (Character.isDigit(c) || c == '-') {
                    if (xField.getText().length() < 32) xField.setText(xField.getText() + c);
                }
            }
        });

        if (mc.field_1724 != null && mc.field_1687 != null) {
            // Casting to int drops the fraction toward zero, so -12.7 prefills as -12.
            xField.setText(String.valueOf((int) mc.field_1724.method_23317()));
            yField.setText(String.valueOf((int) mc.field_1724.method_23318()));
            zField.setText(String.valueOf((int) mc.field_1724.method_23321()));

            String currentDim = mc.field_1687.method_27983().method_29177().toString();
            // Case-insensitive match against the known dimension ids; with no match,
            // currentDimIndex keeps its previous value.
            for (int i = 0; i < availableDimensions.length; i++) {
                if (availableDimensions[i].equalsIgnoreCase(currentDim)) {
                    currentDimIndex = i;
                    break;
                }
            }
        }

        // Saves first, then starts the closing animation, whose callback closes the screen once it
        // ends.
        addBtn = new Button(panelX + padding, panelY + 175, innerWidth, 34, Translator.get("ui.waypoints.add_btn_full"), () -> {
            saveWaypoint();
            closeSmoothly(() -> AstrionEngine.getInstance().getPlatform().closeScreen());
        });

        addChild(nameField);
        addChild(xField);
        addChild(yField);
        addChild(zField);
        addChild(addBtn);
    }

    private void saveWaypoint() {
        class_310 mc = class_310.method_1551();
        // Without field_1724 there is no fallback position, so nothing is saved; the caller still
        // closes the screen afterwards.
        if (mc.field_1724 == null) return;
        String name = nameField.getText().trim();
        // A blank or all-whitespace name falls back to the default label.
        if (name.isEmpty()) name = "Waypoint";

        // Position fallbacks: each axis whose field is empty or doesn't parse keeps this value, so
        // the other axes can still be typed.
        double wpX = mc.field_1724.method_23317();
        double wpY = mc.field_1724.method_23318();
        double wpZ = mc.field_1724.method_23321();
        try { wpX = Double.parseDouble(xField.getText().trim()); } catch (Exception ignored) {}
        try { wpY = Double.parseDouble(yField.getText().trim()); } catch (Exception ignored) {}
        try { wpZ = Double.parseDouble(zField.getText().trim()); } catch (Exception ignored) {}

        // The three selection indices are resolved into stored values only here, at save time.
        Waypoint wp = new Waypoint(name, wpX, wpY, wpZ, availableDimensions[currentDimIndex], availableColors[currentColorIndex], availableIcons[currentIconIndex]);
        module.manager.addWaypoint(wp);

        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.added"));
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        float alpha = getAlphaProgress();
        // The panel slides up into place as it fades in, e.g. alpha 0.5 gives a 10px downward
        // offset and alpha 1 gives none.
        float offsetY = 20 * (1f - alpha);

        r.drawRect(0, 0, width, height, Color.rgba(0, 0, 0, (int)(150 * alpha)));

        // Every later draw is shifted by offsetY, so mouse Y is shifted back by the same amount
        // before any hit test.
        r.translate(0, offsetY);

        // Near-transparent frames skip the panel art, though the dim backdrop above is still
        // drawn.
        if (alpha > 0.01f) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            r.drawRoundedRect(panelX, panelY, panelW, panelH, 12, Color.withAlpha(theme.bgPanel, (int)(255 * alpha)));
            r.drawBorder(panelX, panelY, panelW, panelH, 12, 1, Color.withAlpha(theme.border, (int)(Color.alpha(theme.border) * alpha)));

            r.drawCircle(panelX + panelW / 2, panelY - 20, 25, Color.withAlpha(theme.accent, (int)(255 * alpha)));
            r.drawTextAligned("\uF05B", panelX + panelW / 2 - 20, panelY - 40, 40, 40, 24, Color.withAlpha(Color.rgba(255,255,255,255), (int)(255 * alpha)), "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            r.drawTextAligned(Translator.get("ui.waypoints.quick_title"), panelX, panelY + 15, panelW, 20, 18, Color.withAlpha(theme.textTitle, (int)(255 * alpha)), theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        // Children are drawn before the selectors and popups, so the popups cover the coordinate
        // fields beneath them.
        super.render(r, mouseX, (int)(mouseY - offsetY), delta);

        if (alpha > 0.01f) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            float spacing = 6;
            // Placing the 24px buttons 16px below the 40px field's top lines their bottom edge up
            // with the field's bottom.
            float alignedY = nameField.getY() + 16;
            float btnHeight = 24;
            // Same offset correction as in onMouseClick, so the hover highlight matches the
            // shifted drawing.
            int hoverMouseY = (int)(mouseY - offsetY);

            // 1. Draw Icon Selector button
            float iconBtnW = 32;
            float iconBtnX = nameField.getX() + nameField.getWidth() + spacing;
            boolean iconHover = mouseX >= iconBtnX && mouseX <= iconBtnX + iconBtnW && hoverMouseY >= alignedY && hoverMouseY <= alignedY + btnHeight;
            r.drawRoundedRect(iconBtnX, alignedY, iconBtnW, btnHeight, 6, (iconHover || showIconDropdown) ? theme.bgCardHover : theme.bgCard);
            r.drawBorder(iconBtnX, alignedY, iconBtnW, btnHeight, 6, 1, showIconDropdown ? theme.accent : theme.border);
            r.drawTextAligned(availableIcons[currentIconIndex], iconBtnX, alignedY, iconBtnW, btnHeight, 14, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            // 2. Draw Color Selector button
            float colorBtnW = 32;
            float colorBtnX = iconBtnX + iconBtnW + spacing;
            boolean colorHover = mouseX >= colorBtnX && mouseX <= colorBtnX + colorBtnW && hoverMouseY >= alignedY && hoverMouseY <= alignedY + btnHeight;
            r.drawRoundedRect(colorBtnX, alignedY, colorBtnW, btnHeight, 6, (colorHover || showColorDropdown) ? theme.bgCardHover : theme.bgCard);
            r.drawBorder(colorBtnX, alignedY, colorBtnW, btnHeight, 6, 1, showColorDropdown ? theme.accent : theme.border);
            // The swatch is inset 6px left and right and 4px top and bottom, leaving a 20x16 chip
            // of the chosen color.
            r.drawRoundedRect(colorBtnX + 6, alignedY + 4, colorBtnW - 12, btnHeight - 8, 4, availableColors[currentColorIndex]);

            // 3. Draw Dimension cycle button
            float dimBtnW = 90;
            float dimBtnX = colorBtnX + colorBtnW + spacing;
            boolean dimHover = mouseX >= dimBtnX && mouseX <= dimBtnX + dimBtnW && hoverMouseY >= alignedY && hoverMouseY <= alignedY + btnHeight;
            r.drawRoundedRect(dimBtnX, alignedY, dimBtnW, btnHeight, 6, dimHover ? theme.bgCardHover : theme.bgCard);
            r.drawBorder(dimBtnX, alignedY, dimBtnW, btnHeight, 6, 1, theme.border);

            String dimName = WaypointsModule.getShortDimName(availableDimensions[currentDimIndex]);
            r.drawTextAligned("\uF279", dimBtnX + 6, alignedY, 12, btnHeight, 10, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            r.drawTextAligned(dimName, dimBtnX + 22, alignedY, dimBtnW - 26, btnHeight, 11, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            // 4. Dropdown Popups (rendered above content)
            if (showIconDropdown) {
                float dropW = 104;
                float dropH = 104;
                // Centers the popup under its button: (104 - 32) / 2 = 36px to the left of the
                // button.
                float dropX = iconBtnX - (dropW - iconBtnW) / 2;
                float dropY = alignedY + btnHeight + 4;
                r.drawRoundedRect(dropX, dropY, dropW, dropH, 8, theme.bgPanel);
                r.drawBorder(dropX, dropY, dropW, dropH, 8, 1, theme.border);

                for (int i = 0; i < availableIcons.length; i++) {
                    int col = i % 3;
                    int row = i / 3;
                    // 30px cells at a 31px pitch; the last column ends at 6 + 62 + 30 = 98px,
                    // inside the 104px popup.
                    float cellX = dropX + 6 + col * 31;
                    float cellY = dropY + 6 + row * 31;
                    // The selected cell is always filled with the accent color; other cells get a
                    // hover fill only under the pointer.
                    if (mouseX >= cellX && mouseX <= cellX + 30 && hoverMouseY >= cellY && hoverMouseY <= cellY + 30 || i == currentIconIndex) {
                        r.drawRoundedRect(cellX, cellY, 30, 30, 6, i == currentIconIndex ? theme.accent : theme.bgCardHover);
                    }
                    r.drawTextAligned(availableIcons[i], cellX, cellY, 30, 30, 14, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                }
            }

            if (showColorDropdown) {
                float dropW = 110;
                float dropH = 60;
                float dropX = colorBtnX - (dropW - colorBtnW) / 2;
                float dropY = alignedY + btnHeight + 4;
                r.drawRoundedRect(dropX, dropY, dropW, dropH, 8, theme.bgPanel);
                r.drawBorder(dropX, dropY, dropW, dropH, 8, 1, theme.border);

                for (int i = 0; i < availableColors.length; i++) {
                    int col = i % 4;
                    int row = i / 4;
                    // Column 3 ends at 6 + 75 + 22 = 103px of the 110px popup, and row 1 ends at 6
                    // + 26 + 22 = 54px of its 60px height.
                    float cellX = dropX + 6 + col * 25;
                    float cellY = dropY + 6 + row * 26;
                    if (mouseX >= cellX && mouseX <= cellX + 22 && hoverMouseY >= cellY && hoverMouseY <= cellY + 22 || i == currentColorIndex) {
                        // A 26px square behind the 22px swatch, showing a 2px ring on the selected
                        // or hovered color.
                        r.drawRoundedRect(cellX - 2, cellY - 2, 26, 26, 6, theme.textTitle);
                    }
                    r.drawRoundedRect(cellX, cellY, 22, 22, 4, availableColors[i]);
                }
            }
        }

        // Undoes the earlier translate so drawing done after this screen is not shifted.
        r.translate(0, -offsetY);
    }

    @Override public void onMouseClick(double mx, double my, int button) {
        // Recomputed from the current alpha so clicks during the fade line up with what render
        // drew.
        float offsetY = 20 * (1f - getAlphaProgress());
        double adjY = my - offsetY;

        TextField[] fields = {nameField, xField, yField, zField};
        for (TextField f : fields) {
            // A field is unfocused when the click misses it; focusing a field hit by the click is
            // left to super.onMouseClick.
            boolean hovered = mx >= f.getX() && mx <= f.getX() + f.getWidth() && adjY >= f.getY() && adjY <= f.getY() + f.getHeight();
            if (!hovered) {
                f.setFocused(false);
            }
        }

        // These values must match the layout in render; if one copy changes and the other doesn't,
        // clicks land on the wrong button.
        float spacing = 6;
        float alignedY = nameField.getY() + 16;
        float btnHeight = 24;
        float iconBtnW = 32;
        float iconBtnX = nameField.getX() + nameField.getWidth() + spacing;
        float colorBtnW = 32;
        float colorBtnX = iconBtnX + iconBtnW + spacing;
        float dimBtnW = 90;
        float dimBtnX = colorBtnX + colorBtnW + spacing;

        // Check popups selection
        if (showIconDropdown) {
            float dropW = 104;
            float dropH = 104;
            float dropX = iconBtnX - (dropW - iconBtnW) / 2;
            float dropY = alignedY + btnHeight + 4;
            if (mx >= dropX && mx <= dropX + dropW && adjY >= dropY && adjY <= dropY + dropH) {
                for (int i = 0; i < availableIcons.length; i++) {
                    int col = i % 3;
                    int row = i / 3;
                    float cellX = dropX + 6 + col * 31;
                    float cellY = dropY + 6 + row * 31;
                    if (mx >= cellX && mx <= cellX + 30 && adjY >= cellY && adjY <= cellY + 30) {
                        currentIconIndex = i;
                        showIconDropdown = false;
                        return;
                    }
                }
                return;
            } else {
                showIconDropdown = false;
                return;
            }
        }

        if (showColorDropdown) {
            float dropW = 110;
            float dropH = 60;
            float dropX = colorBtnX - (dropW - colorBtnW) / 2;
            float dropY = alignedY + btnHeight + 4;
            if (mx >= dropX && mx <= dropX + dropW && adjY >= dropY && adjY <= dropY + dropH) {
                for (int i = 0; i < availableColors.length; i++) {
                    int col = i % 4;
                    int row = i / 4;
                    float cellX = dropX + 6 + col * 25;
                    float cellY = dropY + 6 + row * 26;
                    if (mx >= cellX && mx <= cellX + 22 && adjY >= cellY && adjY <= cellY + 22) {
                        currentColorIndex = i;
                        showColorDropdown = false;
                        return;
                    }
                }
                return;
            } else {
                showColorDropdown = false;
                return;
            }
        }

        // Check selectors
        if (mx >= iconBtnX && mx <= iconBtnX + iconBtnW && adjY >= alignedY && adjY <= alignedY + btnHeight) {
            showIconDropdown = !showIconDropdown;
            showColorDropdown = false;
            return;
        }
        if (mx >= colorBtnX && mx <= colorBtnX + colorBtnW && adjY >= alignedY && adjY <= alignedY + btnHeight) {
            showColorDropdown = !showColorDropdown;
            showIconDropdown = false;
            return;
        }
        if (mx >= dimBtnX && mx <= dimBtnX + dimBtnW && adjY >= alignedY && adjY <= alignedY + btnHeight) {
            // Left click steps forward and right click steps back, with wraparound, e.g. index 0
            // right-clicked becomes (0 - 1 + 3) % 3 = 2; other buttons are consumed without a
            // change.
            if (button == 0) {
                currentDimIndex = (currentDimIndex + 1) % availableDimensions.length;
            } else if (button == 1) {
                currentDimIndex = (currentDimIndex - 1 + availableDimensions.length) % availableDimensions.length;
            }
            return;
        }

        // Passes the offset-corrected Y, so the child widgets hit-test in the same frame they were
        // drawn in.
        super.onMouseClick(mx, adjY, button);
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        if (key == 256) { // ESC
            closeSmoothly(() -> AstrionEngine.getInstance().getPlatform().closeScreen());
            return;
        }

        // Both GLFW Enter codes, main and keypad, save and close, the same as the Add button.
        if (key == 257 || key == 335) { // ENTER
            saveWaypoint();
            closeSmoothly(() -> AstrionEngine.getInstance().getPlatform().closeScreen());
            return;
        }

        // All other keys go to the focused child, such as typing into a text field.
        super.onKeyPress(key, scancode, mods);
    }
}
