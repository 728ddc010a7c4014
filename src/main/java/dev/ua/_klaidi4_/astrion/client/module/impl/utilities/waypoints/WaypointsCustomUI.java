/*
 * Builds a waypoint editor panel: a form row with X, Y, Z and name text fields, custom-drawn icon,
 * colour and dimension pickers and an add/save button, above one list row per waypoint held by the
 * module's manager. updateLayout places the fields, rebuilds the rows and recomputes the container
 * height. render and onMouseClick both work out picker positions from zField's position, so they
 * rely on updateLayout having run first. Three index fields select entries in the option arrays
 * and feed saveOrAddWaypoint, which either updates the waypoint picked through a row's edit icon
 * or adds a new one, then resets the form to the player's current position.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.class_310;

/**
 * A container whose children are the four text fields, the add/save button and the WaypointRow
 * instances that updateLayout recreates on every call.
 */
class WaypointsCustomUI extends Container {
    private final WaypointsModule module;

    private final TextField xField;
    private final TextField yField;
    private final TextField zField;
    private final TextField nameField;
    private final Button addSaveBtn;

    private final String[] availableIcons = {"\uf279", "\uf015", "\uf005", "\uf004", "\uf54c", "\uf1e2", "\uf66d", "\uf05b", "\uf024"};
    /**
     * Packed int colours handed straight to the renderer. editWaypoint matches a waypoint's colour
     * here by exact equality, so a colour not in this list leaves currentColorIndex where it was.
     */
    private final int[] availableColors = {-12877066, -15681151, -680437, -1096636, -7643914, -1292135, -1};
    private final String[] availableDimensions = {"minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"};

    /**
     * These indices start at the first entry and are only set from loops over the matching array
     * or by modular arithmetic on its length, which keeps every array lookup in range.
     */
    private int currentIconIndex = 0;
    private int currentColorIndex = 0;
    private int currentDimIndex = 0;

    /**
     * Opening either dropdown closes the other, so at most one is open. An open dropdown also
     * reserves extra vertical space in updateLayout.
     */
    private boolean showIconDropdown = false;
    private boolean showColorDropdown = false;

    /**
     * Null means the form is in add mode. A non-null value is the existing waypoint that the
     * button overwrites, and it switches the button label to save.
     */
    private Waypoint editingWaypoint = null;

    private BindSetting listeningBind = null;

    /**
     * The container starts with zero height, which updateLayout sets later. Every child is created
     * at the origin and only gets its real position from the updateLayout call at the end.
     */
    public WaypointsCustomUI(WaypointsModule module, float width) {
        super(0, 0, width, 0);
        this.module = module;

        xField = new TextField(0, 0, 55, 40, "X");
        yField = new TextField(0, 0, 55, 40, "Y");
        zField = new TextField(0, 0, 55, 40, "Z");
        nameField = new TextField(0, 0, 140, 40, Translator.get("ui.waypoints.name_hint"));

        // Typing is limited to digits and minus signs, so decimal points and letters are rejected
        // here. Whatever text ends up in the field is parsed only when the waypoint is saved.
        xField.setFilter(c -> Character.isDigit(c) || c == '-');
        yField.setFilter(c -> Character.isDigit(c) || c == '-');
        zField.setFilter(c -> Character.isDigit(c) || c == '-');
        
        // Pasting into X first tries a whole coordinate triple. The text is split on commas and
        // whitespace, and if the first three tokens all parse as doubles they go to X, Y and Z.
        // For example, "100, 64 -200" gives "100", "64" and "-200". Anything else falls back to
        // appending only the digit and minus characters to X. For example, "x=12 y=5" yields two
        // tokens, so X gets "125".
        xField.setOnPaste(clipboard -> {
            String clean = clipboard.trim();
            String[] parts = clean.split("[,\\s]+");
            
            if (parts.length >= 3) {
                try {
                    // These parses only validate the tokens. One NumberFormatException skips the
                    // triple assignment and drops through to the character fallback.
                    Double.parseDouble(parts[0]);
                    Double.parseDouble(parts[1]);
                    Double.parseDouble(parts[2]);
                    xField.setText(parts[0]);
                    yField.setText(parts[1]);
                    zField.setText(parts[2]);
                    return;
                } catch (NumberFormatException ignored) {}
            }
            
            for (char c : clipboard.toCharArray()) {
                if (Character.isDigit(c) || c == '-') {
                    // The length is checked before each append, so the fallback stops adding
                    // characters once X holds 32.
                    if (xField.getText().length() < 32) {
                        xField.setText(xField.getText() + c);
                    }
                }
            }
        });

        // The label set here is replaced on every layout, depending on whether a waypoint is being
        // edited.
        addSaveBtn = new Button(0, 0, 95, 40, "+ " + Translator.get("ui.waypoints.add_btn"), this::saveOrAddWaypoint);

        addChild(xField);
        addChild(yField);
        addChild(zField);
        addChild(nameField);
        addChild(addSaveBtn);

        // Prefill runs before the first layout, so the fields and the dimension index already
        // reflect the player's location when the form first appears.
        prefillCurrentCoordsAndDim();
        updateLayout();
    }

    /**
     * Only acts when both the client player and the world exist. Otherwise the fields and
     * currentDimIndex keep their previous values. The int casts truncate toward zero, so a
     * position of -3.7 shows as -3. If the world's dimension id matches no entry in
     * availableDimensions, the index is left unchanged.
     */
    private void prefillCurrentCoordsAndDim() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && mc.field_1687 != null) {
            xField.setText(String.valueOf((int)mc.field_1724.method_23317()));
            yField.setText(String.valueOf((int)mc.field_1724.method_23318()));
            zField.setText(String.valueOf((int)mc.field_1724.method_23321()));
            
            String currentDim = mc.field_1687.method_27983().method_29177().toString();
            for (int i = 0; i < availableDimensions.length; i++) {
                if (availableDimensions[i].equalsIgnoreCase(currentDim)) {
                    currentDimIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * A blank name becomes "Waypoint". Each axis is parsed on its own, and any failure, such as
     * empty text, a lone "-" or "--5", makes only that axis 0. The edit path mutates the existing
     * waypoint and persists through manager.save. The add path hands a new Waypoint to
     * addWaypoint. Either way the icon and colour selections stay for the next waypoint, while the
     * name, open dropdowns and coordinates are reset.
     */
    private void saveOrAddWaypoint() {
        String name = nameField.getText().trim();
        if (name.isEmpty()) name = "Waypoint";
        
        double wpX = 0, wpY = 0, wpZ = 0;
        try { wpX = Double.parseDouble(xField.getText().trim()); } catch(Exception ignored) {}
        try { wpY = Double.parseDouble(yField.getText().trim()); } catch(Exception ignored) {}
        try { wpZ = Double.parseDouble(zField.getText().trim()); } catch(Exception ignored) {}

        if (editingWaypoint != null) {
            editingWaypoint.setName(name);
            editingWaypoint.setX(wpX);
            editingWaypoint.setY(wpY);
            editingWaypoint.setZ(wpZ);
            editingWaypoint.setDimension(availableDimensions[currentDimIndex]);
            editingWaypoint.setIcon(availableIcons[currentIconIndex]);
            editingWaypoint.setColor(availableColors[currentColorIndex]);
            
            module.manager.save();
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.saved"));
            // Clearing this before the updateLayout call below switches the button label back to
            // the add text.
            editingWaypoint = null;
        } else {
            Waypoint wp = new Waypoint(name, wpX, wpY, wpZ, availableDimensions[currentDimIndex], availableColors[currentColorIndex], availableIcons[currentIconIndex]);
            module.manager.addWaypoint(wp);
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.added"));
        }

        nameField.setText("");
        showIconDropdown = false;
        showColorDropdown = false;
        // Re-reading the player position puts the form back at the current location, ready for the
        // next waypoint.
        prefillCurrentCoordsAndDim();
        updateLayout();
    }

    /**
     * Loads a waypoint into the form and marks it as the one to overwrite. Coordinates are cast to
     * int, so a fractional value such as 10.9 shows as 10 and is saved back as 10. A lookup that
     * finds no match leaves the previous icon, colour or dimension index in place.
     */
    private void editWaypoint(Waypoint wp) {
        editingWaypoint = wp;
        nameField.setText(wp.getName());
        xField.setText(String.valueOf((int)wp.getX()));
        yField.setText(String.valueOf((int)wp.getY()));
        zField.setText(String.valueOf((int)wp.getZ()));
        
        for (int i = 0; i < availableIcons.length; i++) {
            if (availableIcons[i].equals(wp.getIcon())) {
                currentIconIndex = i;
                break;
            }
        }
        for (int i = 0; i < availableColors.length; i++) {
            if (availableColors[i] == wp.getColor()) {
                currentColorIndex = i;
                break;
            }
        }
        for (int i = 0; i < availableDimensions.length; i++) {
            if (availableDimensions[i].equalsIgnoreCase(wp.getDimension())) {
                currentDimIndex = i;
                break;
            }
        }
        
        updateLayout();
    }

    /**
     * Recomputes every child position from the container's x and y, then rebuilds the waypoint
     * list and sets height. Call it after anything that changes the waypoint list, the dropdown
     * state or editingWaypoint.
     */
    public void updateLayout() {
        float curY = y + 5;

        // Rows are recreated below on each call, so the old ones must go first or they would pile
        // up. The class-name checks also remove any child whose class name contains those words.
        children.removeIf(c -> c instanceof WaypointRow || c.getClass().getName().contains("Toggle") || c.getClass().getName().contains("Slider") || c.getClass().getName().contains("ColorPicker") || c.getClass().getName().contains("BindButton"));

        curY += 15;

        float padding = 6;
        float currentX = x;

        xField.setPosition(currentX, curY);
        currentX += 55 + padding;
        yField.setPosition(currentX, curY);
        currentX += 55 + padding;
        zField.setPosition(currentX, curY);
        currentX += 55 + padding;

        // Nothing is placed in these gaps. render and onMouseClick draw and hit-test the icon
        // (32), colour (32) and dimension (90) pickers there, working rightward from zField.
        currentX += 32 + padding; // Icon button
        currentX += 32 + padding; // Color button
        currentX += 90 + padding; // Dim button

        float btnW = 95;
        // The leftover width sits between the pickers and the button. For example, with width 600
        // the offset is 3*61 + 38 + 38 + 96 = 355, so nameW = 600 - 355 - 95 - 6 = 144. nameW is
        // only used to move the button; the name field keeps its constructed width.
        float nameW = width - (currentX - x) - btnW - padding;

        nameField.setPosition(currentX, curY);
        currentX += nameW + padding;

        // The 16-pixel drop and 24-pixel height match the alignedY and btnHeight used for the
        // pickers, so the button sits in line with them.
        addSaveBtn.setPosition(currentX, curY + 16);
        addSaveBtn.setSize(btnW, 24);
        addSaveBtn.setText(editingWaypoint != null ? Translator.get("ui.waypoints.save_btn") : "+ " + Translator.get("ui.waypoints.add_btn"));

        curY += 48;

        // An open dropdown pushes the waypoint list further down, so the list starts lower while
        // it is shown.
        if (showIconDropdown) {
            curY += 50;
        } else if (showColorDropdown) {
            curY += 45;
        }

        curY += 10;

        // Each row is 44 tall on a 50-pixel pitch. For example, with three waypoints and no
        // dropdown open, the rows start at offset 5 + 15 + 48 + 10 = 78 and the height becomes 78
        // + 150 = 228.
        for (Waypoint wp : module.manager.getWaypoints()) {
            WaypointRow row = new WaypointRow(x, curY, width, 44, wp);
            addChild(row);
            curY += 50;
        }

        this.height = curY - y;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updateLayout();
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        // Children are drawn first, so the pickers and any open dropdown are painted over the text
        // fields and list rows. Every coordinate below is repeated in onMouseClick, and a change
        // to one must be made in the other too.
        super.render(r, mouseX, mouseY, delta);
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        float padding = 6;
        float alignedY = xField.getY() + 16;
        float btnHeight = 24;

        float iconBtnX = zField.getX() + zField.getWidth() + padding;
        float iconBtnW = 32;
        boolean iconHover = mouseX >= iconBtnX && mouseX <= iconBtnX + iconBtnW && mouseY >= alignedY && mouseY <= alignedY + btnHeight;
        r.drawRoundedRect(iconBtnX, alignedY, iconBtnW, btnHeight, 6, iconHover || showIconDropdown ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(iconBtnX, alignedY, iconBtnW, btnHeight, 6, 1, showIconDropdown ? theme.accent : theme.border);
        r.drawTextAligned(availableIcons[currentIconIndex], iconBtnX, alignedY, iconBtnW, btnHeight, 14, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        float colorBtnX = iconBtnX + iconBtnW + padding;
        float colorBtnW = 32;
        boolean colorHover = mouseX >= colorBtnX && mouseX <= colorBtnX + colorBtnW && mouseY >= alignedY && mouseY <= alignedY + btnHeight;
        r.drawRoundedRect(colorBtnX, alignedY, colorBtnW, btnHeight, 6, colorHover || showColorDropdown ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(colorBtnX, alignedY, colorBtnW, btnHeight, 6, 1, showColorDropdown ? theme.accent : theme.border);
        r.drawRoundedRect(colorBtnX + 6, alignedY + 4, colorBtnW - 12, btnHeight - 8, 4, availableColors[currentColorIndex]);

        float dimBtnX = colorBtnX + colorBtnW + padding;
        float dimBtnW = 90;
        boolean dimHover = mouseX >= dimBtnX && mouseX <= dimBtnX + dimBtnW && mouseY >= alignedY && mouseY <= alignedY + btnHeight;
        r.drawRoundedRect(dimBtnX, alignedY, dimBtnW, btnHeight, 6, dimHover ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(dimBtnX, alignedY, dimBtnW, btnHeight, 6, 1, theme.border);
        
        String dimName = WaypointsModule.getShortDimName(availableDimensions[currentDimIndex]);
        r.drawTextAligned("\uf279", dimBtnX + 6, alignedY, 12, btnHeight, 10, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        r.drawTextAligned(dimName, dimBtnX + 22, alignedY, dimBtnW - 26, btnHeight, 11, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        if (showIconDropdown) {
            float dropW = 104;
            float dropH = 104;
            // Centres the dropdown under its button. With widths 104 and 32, it starts 36 pixels
            // to the left of iconBtnX.
            float dropX = iconBtnX - (dropW - iconBtnW) / 2;
            float dropY = alignedY + btnHeight + 4;

            r.drawRoundedRect(dropX, dropY, dropW, dropH, 8, theme.bgPanel);
            r.drawBorder(dropX, dropY, dropW, dropH, 8, 1, theme.border);

            for (int i = 0; i < availableIcons.length; i++) {
                // Three columns on a 31-pixel pitch. The nine icons fill three rows, ending at 6 +
                // 2*31 + 30 = 98, inside the 104-pixel box.
                int col = i % 3;
                int row = i / 3;
                float cellX = dropX + 6 + col * 31;
                float cellY = dropY + 6 + row * 31;

                boolean hovIcon = mouseX >= cellX && mouseX <= cellX + 30 && mouseY >= cellY && mouseY <= cellY + 30;
                if (hovIcon || i == currentIconIndex) {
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
                // Four columns on a 25-pixel horizontal and 26-pixel vertical pitch, so seven
                // colours take two rows. The 26-pixel highlight is drawn 2 pixels outside the
                // 22-pixel swatch to frame it.
                int col = i % 4;
                int row = i / 4;
                float cellX = dropX + 6 + col * 25;
                float cellY = dropY + 6 + row * 26;

                boolean hovColor = mouseX >= cellX && mouseX <= cellX + 22 && mouseY >= cellY && mouseY <= cellY + 22;
                if (hovColor || i == currentColorIndex) {
                    r.drawRoundedRect(cellX - 2, cellY - 2, 26, 26, 6, theme.textTitle);
                }
                r.drawRoundedRect(cellX, cellY, 22, 22, 4, availableColors[i]);
            }
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        TextField[] fields = {xField, yField, zField, nameField};
        for (TextField field : fields) {
            boolean hovered = mx >= field.getX() && mx <= field.getX() + field.getWidth() && my >= field.getY() && my <= field.getY() + field.getHeight();
            if (!hovered) field.setFocused(false);
        }

        float padding = 6;
        float alignedY = xField.getY() + 16;
        float btnHeight = 24;

        float iconBtnW = 32;
        float iconBtnX = zField.getX() + zField.getWidth() + padding;
        float colorBtnW = 32;
        float colorBtnX = iconBtnX + iconBtnW + padding;
        float dimBtnW = 90;
        float dimBtnX = colorBtnX + colorBtnW + padding;

        if (showIconDropdown) {
            float dropW = 104;
            float dropH = 104;
            float dropX = iconBtnX - (dropW - iconBtnW) / 2;
            float dropY = alignedY + btnHeight + 4;

            if (mx >= dropX && mx <= dropX + dropW && my >= dropY && my <= dropY + dropH) {
                for (int i = 0; i < availableIcons.length; i++) {
                    int col = i % 3;
                    int row = i / 3;
                    float cellX = dropX + 6 + col * 31;
                    float cellY = dropY + 6 + row * 31;
                    if (mx >= cellX && mx <= cellX + 30 && my >= cellY && my <= cellY + 30) {
                        currentIconIndex = i;
                        showIconDropdown = false;
                        updateLayout();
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

            if (mx >= dropX && mx <= dropX + dropW && my >= dropY && my <= dropY + dropH) {
                for (int i = 0; i < availableColors.length; i++) {
                    int col = i % 4;
                    int row = i / 4;
                    float cellX = dropX + 6 + col * 25;
                    float cellY = dropY + 6 + row * 26;
                    if (mx >= cellX && mx <= cellX + 22 && my >= cellY && my <= cellY + 22) {
                        currentColorIndex = i;
                        showColorDropdown = false;
                        updateLayout();
                        return;
                    }
                }
                return;
            } else {
                showColorDropdown = false;
                return;
            }
        }

        // The picker buttons toggle their own dropdown and force the other one shut, then relayout
        // to reserve or release space.
        if (mx >= iconBtnX && mx <= iconBtnX + iconBtnW && my >= alignedY && my <= alignedY + btnHeight) {
            showIconDropdown = !showIconDropdown;
            showColorDropdown = false;
            updateLayout();
            return;
        }

        if (mx >= colorBtnX && mx <= colorBtnX + colorBtnW && my >= alignedY && my <= alignedY + btnHeight) {
            showColorDropdown = !showColorDropdown;
            showIconDropdown = false;
            updateLayout();
            return;
        }

        if (mx >= dimBtnX && mx <= dimBtnX + dimBtnW && my >= alignedY && my <= alignedY + btnHeight) {
            // Button 0 steps the dimension forward and button 1 steps it backward with wraparound.
            // For example, index 0 with button 1 gives (0 - 1 + 3) % 3 = 2. No relayout is needed
            // because render reads the index every frame.
            if (button == 0) {
                currentDimIndex = (currentDimIndex + 1) % availableDimensions.length;
            } else if (button == 1) {
                currentDimIndex = (currentDimIndex - 1 + availableDimensions.length) % availableDimensions.length;
            }
            return;
        }

        // Only clicks that miss every custom-drawn control reach the children, such as the text
        // fields, the button and the list rows.
        super.onMouseClick(mx, my, button);
    }

    @Override
    public void onKeyPress(int keyCode, int scanCode, int modifiers) {
        if (listeningBind != null) {
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_DELETE || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE) {
                listeningBind.setValue(-1);
            } else {
                listeningBind.setValue(keyCode);
            }
            listeningBind = null;
            return;
        }
        super.onKeyPress(keyCode, scanCode, modifiers);
    }

    /**
     * Draws one waypoint card with three 30-pixel action zones on its right edge: delete at
     * width-35 to width-5, edit at width-65 to width-35, and convert at width-95 to width-65.
     * render and onMouseClick use the same bounds. Text is clipped to width-160 so it stays clear
     * of these zones.
     */
    private class WaypointRow extends Component {
        private final Waypoint wp;

        public WaypointRow(float x, float y, float width, float height, Waypoint wp) {
            super(x, y, width, height);
            this.wp = wp;
        }

        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            updateHover(mouseX, mouseY);
            ThemePalette theme = AstrionEngine.getInstance().getTheme();

            // hoverProgress is advanced by updateHover and blends the background, and the border
            // toward the waypoint's own colour.
            int bg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
            r.drawRoundedRect(x, y, width, height, 8, bg);
            r.drawBorder(x, y, width, height, 8, 1, Color.lerp(theme.border, Color.withAlpha(wp.getColor(), 150), hoverProgress));

            r.drawRoundedRect(x + 10, y + 10, 24, 24, 6, Color.withAlpha(wp.getColor(), 100));
            r.drawTextAligned(wp.getIcon(), x + 10, y + 10, 24, 24, 14, wp.getColor(), "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            float textX = x + 45;
            r.drawTextAligned(wp.getName(), textX, y + 8, width - 160, 14, 14, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
            
            // The coordinates are cast to int, so the row shows whole numbers even for fractional
            // waypoints.
            String coords = String.format("%d %d %d %s [%s]", 
                (int) wp.getX(), (int) wp.getY(), (int) wp.getZ(), "\u2022", WaypointsModule.getShortDimName(wp.getDimension()));
            r.drawTextAligned(coords, textX, y + 26, width - 160, 12, 11, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

            boolean trashHover = mouseX >= x + width - 35 && mouseX <= x + width - 5 && mouseY >= y && mouseY <= y + height;
            int trashColor = trashHover ? Color.rgba(239, 68, 68, 255) : theme.textMuted;
            r.drawTextAligned("\uf1f8", x + width - 35, y, 30, height, 15, trashColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            boolean editHover = mouseX >= x + width - 65 && mouseX <= x + width - 35 && mouseY >= y && mouseY <= y + height;
            int editColor = editHover ? theme.textTitle : theme.textMuted;
            r.drawTextAligned("\uf044", x + width - 65, y, 30, height, 14, editColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            boolean convHover = mouseX >= x + width - 95 && mouseX <= x + width - 65 && mouseY >= y && mouseY <= y + height;
            int convColor = convHover ? theme.statusEnabled : theme.textMuted;
            r.drawTextAligned("\uf0ac", x + width - 95, y, 30, height, 14, convColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        @Override
        public void onMouseClick(double mouseX, double mouseY, int button) {
            // Only button 0 acts, and each zone is tested in order from the right edge inward.
            if (button == 0) {
                if (mouseX >= x + width - 35 && mouseX <= x + width - 5 && mouseY >= y && mouseY <= y + height) {
                    module.manager.removeWaypoint(wp);
                    // If the deleted waypoint was the one being edited, edit mode is dropped so
                    // the form no longer points at a removed waypoint. updateLayout then rebuilds
                    // the list without this row.
                    if (editingWaypoint == wp) editingWaypoint = null;
                    WaypointsCustomUI.this.updateLayout();
                    AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.deleted"));
                } else if (mouseX >= x + width - 65 && mouseX <= x + width - 35 && mouseY >= y && mouseY <= y + height) {
                    editWaypoint(wp);
                } else if (mouseX >= x + width - 95 && mouseX <= x + width - 65 && mouseY >= y && mouseY <= y + height) {
                    // Cycles the dimension by substring test: overworld to nether, nether to end,
                    // end to overworld. Moving to the nether divides X and Z by 8 and floors them,
                    // so 100 becomes 12 and -100 becomes -13. Y is left unchanged.
                    String dim = wp.getDimension();
                    if (dim.contains("overworld")) {
                        wp.setDimension("minecraft:the_nether");
                        wp.setX(Math.floor(wp.getX() / 8.0));
                        wp.setZ(Math.floor(wp.getZ() / 8.0));
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.converted_nether"));
                    } else if (dim.contains("nether")) {
                        wp.setDimension("minecraft:the_end");
                        wp.setX(Math.floor(wp.getX() * 8.0));
                        wp.setZ(Math.floor(wp.getZ() * 8.0));
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.converted_end"));
                    } else if (dim.contains("end")) {
                        // Moving from the end to the overworld keeps X and Z as they are and
                        // changes only the dimension.
                        wp.setDimension("minecraft:overworld");
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.converted_overworld"));
                    }
                    // The waypoint object itself was changed, so it is saved through the manager
                    // and the rows are rebuilt to show the new text.
                    module.manager.save();
                    WaypointsCustomUI.this.updateLayout();
                }
            }
        }
    }
}
