/*
 * Shows a centered modal that lists every waypoint held by the module's manager, with a button
 * that switches to the quick-add screen. rebuild() recreates the scroll list and the button from
 * the manager's current list; it runs on init and after each delete, and the scroll offset carries
 * over. While the overlay fades in, render shifts all drawing down by up to 20 pixels, and render
 * and every mouse handler subtract that same offset from the pointer y so that hits line up with
 * what is drawn. Each row draws its waypoint live and handles its own delete and
 * dimension-conversion clicks.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.AnimatedOverlay;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.components.ScrollPanel;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

public class WaypointListScreen extends AnimatedOverlay {
    private final WaypointsModule module;

    private float panelX, panelY, panelW, panelH;
    private ScrollPanel waypointList;

    public WaypointListScreen(WaypointsModule module) {
        this.module = module;
    }

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        rebuild();
    }

    @Override
    protected void rebuild() {
        // Read before clearChildren because a fresh ScrollPanel replaces the old one below; the
        // value is put back once the rows are added.
        float oldScroll = waypointList != null ? waypointList.getScrollY() : 0;
        clearChildren();
        panelW = 450;
        panelH = 320;
        // Centers the fixed 450x320 panel, e.g. a screen width of 1000 gives panelX = 275.
        panelX = (width - panelW) / 2f;
        panelY = (height - panelH) / 2f;

        // The list starts 45 below the panel top, under the title, and is 225 tall, so it ends 50
        // above the bottom edge, leaving room for the add button at panelH - 40.
        waypointList = new ScrollPanel(panelX + 10, panelY + 45, panelW - 20, panelH - 95);
        waypointList.setEmptyTextKey("ui.waypoints.empty");

        float curY = waypointList.getY();
        float curX = waypointList.getX();
        for (Waypoint wp : module.manager.getWaypoints()) {
            // Rows get absolute coordinates, each 44 tall on a 50-pixel step, which leaves a
            // 6-pixel gap between them.
            WaypointRow row = new WaypointRow(curX, curY, panelW - 20, 44, wp);
            waypointList.addChild(row);
            curY += 50;
        }

        String btnText = Translator.get("ui.waypoints.add_btn");
        Button addBtn = new Button(panelX + 10, panelY + panelH - 40, panelW - 20, 30,
                "+ " + btnText, () -> {
            // The quick-add screen opens only after the close animation finishes.
            closeSmoothly(() -> AstrionEngine.getInstance().getPlatform().openScreen(new dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints.QuickWaypointScreen(module)));
        });
        waypointList.setScrollY(oldScroll);
        addChild(waypointList);

        addChild(addBtn);
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        float alpha = getAlphaProgress();
        // The offset is 20 at alpha 0 and 0 at alpha 1; at alpha 0.5 it is 10, so a mouse y of 200
        // reaches the children as 190.
        float offsetY = 20f * (1f - alpha);
        int adjY = (int) (mouseY - offsetY);

        // onUpdate also gets the adjusted y, so hover state matches the shifted layout.
        onUpdate(delta, mouseX, adjY);

        // The backdrop is drawn before the translate so it covers the whole screen without
        // shifting.
        r.drawRect(0, 0, width, height, Color.rgba(0, 0, 0, (int) (150 * alpha)));

        r.translate(0, offsetY);
        if (alpha > 0.01f) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            r.drawRoundedRect(panelX, panelY, panelW, panelH, 12, Color.withAlpha(theme.bgWindow, (int) (255 * alpha)));
            r.drawBorder(panelX, panelY, panelW, panelH, 12, 1, Color.withAlpha(theme.border, (int) (Color.alpha(theme.border) * alpha)));

            String title = Translator.get("ui.waypoints.manager_title");
            r.drawTextAligned(title, panelX, panelY + 15, panelW, 20, 18, Color.withAlpha(theme.textTitle, (int) (255 * alpha)), theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        super.render(r, mouseX, adjY, delta);

        // Undoes the translate so that drawing after this overlay is not shifted.
        r.translate(0, -offsetY);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Uses the same offset formula as render so clicks land on the shifted components; the
        // release, drag and scroll handlers below repeat it.
        float offsetY = 20f * (1f - getAlphaProgress());
        super.onMouseClick(mx, my - offsetY, button);
    }

    @Override
    public void onMouseRelease(double mx, double my, int button) {
        float offsetY = 20f * (1f - getAlphaProgress());
        super.onMouseRelease(mx, my - offsetY, button);
    }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        float offsetY = 20f * (1f - getAlphaProgress());
        super.onMouseDrag(mx, my - offsetY, button, dx, dy);
    }

    @Override
    public void onScroll(double mx, double my, double amount) {
        float offsetY = 20f * (1f - getAlphaProgress());
        super.onScroll(mx, my - offsetY, amount);
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        // 256 is the Escape key
        if (key == 256 || key == module.settings.listBind.getValue().intValue()) {
            // Both Escape and the module's list key fade the screen out and then close it; any
            // other key goes to the children.
            closeSmoothly(() -> AstrionEngine.getInstance().getPlatform().closeScreen());
        } else {
            super.onKeyPress(key, scancode, mods);
        }
    }

    /**
     * Reads its waypoint on every frame, so changes to that object, such as a dimension
     * conversion, show up without a rebuild.
     */
    private class WaypointRow extends Component {
        private final Waypoint wp;

        public WaypointRow(float x, float y, float w, float h, Waypoint wp) {
            super(x, y, w, h);
            this.wp = wp;
        }

        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            updateHover(mouseX, mouseY);
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            int bg = Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress);
            r.drawRoundedRect(x, y, width, height, 8, bg);
            r.drawBorder(x, y, width, height, 8, 1, Color.lerp(theme.border, Color.withAlpha(wp.getColor(), 150), hoverProgress));

            r.drawRoundedRect(x + 8, y + 8, 28, 28, 6, Color.withAlpha(wp.getColor(), 100));
            r.drawTextAligned(wp.getIcon(), x + 8, y + 8, 28, 28, 16, wp.getColor(), "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            float textX = x + 44;
            r.drawTextAligned(wp.getName(), textX, y + 6, width - 150, 16, 15, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
            // The int casts truncate toward zero, e.g. -3.7 is shown as -3.
            String coords = String.format("%d %d %d", (int)wp.getX(), (int)wp.getY(), (int)wp.getZ());
            r.drawTextAligned(coords, textX, y + 24, width - 150, 14, 12, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

            String dimName = WaypointsModule.getShortDimName(wp.getDimension());
            float dimW = r.getTextWidth(dimName, 11, theme.fontMedium) + 12;
            float coordsW = r.getTextWidth(coords, 12, theme.fontMedium);
            // The dimension badge sits 10 pixels after the measured width of the coordinate text,
            // so it follows the numbers whatever their length.
            r.drawRoundedRect(textX + coordsW + 10, y + 24, dimW, 14, 4, Color.withAlpha(theme.accent, 40));
            r.drawTextAligned(dimName, textX + coordsW + 10, y + 24, dimW, 14, 11, theme.accent, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            // These hover boxes use the same bounds as the click checks in onMouseClick, so the
            // two must be changed together.
            boolean trashHover = mouseX >= x + width - 35 && mouseX <= x + width - 5 && mouseY >= y && mouseY <= y + height;
            int trashColor = trashHover ? Color.rgba(239, 68, 68, 255) : theme.textMuted;
            r.drawTextAligned("\uF1F8", x + width - 35, y, 30, height, 15, trashColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            boolean convHover = mouseX >= x + width - 70 && mouseX <= x + width - 40 && mouseY >= y && mouseY <= y + height;
            int convColor = convHover ? theme.statusEnabled : theme.textMuted;
            r.drawTextAligned("\uF0AC", x + width - 70, y, 30, height, 15, convColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        @Override
        public void onMouseClick(double mouseX, double mouseY, int button) {
            // 0 is the left mouse button
            if (button == 0) {
                // removeWaypoint saves the file. rebuild then throws this row away and builds new
                // rows from the updated list.
                if (mouseX >= x + width - 35 && mouseX <= x + width - 5 && mouseY >= y && mouseY <= y + height) {
                    module.manager.removeWaypoint(wp);
                    WaypointListScreen.this.rebuild();
                    AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.deleted"));
                } else if (mouseX >= x + width - 70 && mouseX <= x + width - 40 && mouseY >= y && mouseY <= y + height) {
                    String dim = wp.getDimension();
                    // The substring checks run in the order overworld, nether, end. X and Z are
                    // divided by 8 and floored, e.g. X 100 becomes 12 and Z -100 becomes -13,
                    // while Y stays as it is.
                    if (dim.contains("overworld")) {
                        wp.setDimension("minecraft:the_nether");
                        wp.setX(Math.floor(wp.getX() / 8.0));
                        wp.setZ(Math.floor(wp.getZ() / 8.0));
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.converted_nether"));
                    } else if (dim.contains("nether")) {
                        wp.setDimension("minecraft:the_end");
                        // X and Z are multiplied by 8 and floored, e.g. 12 becomes 96.
                        wp.setX(Math.floor(wp.getX() * 8.0));
                        wp.setZ(Math.floor(wp.getZ() * 8.0));
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.converted_end"));
                    } else if (dim.contains("end")) {
                        // The coordinates are left unchanged in this branch.
                        wp.setDimension("minecraft:overworld");
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.converted_overworld"));
                    }
                    // Runs after every conversion click, including one where the dimension matched
                    // no branch and nothing changed.
                    module.manager.save();
                }
            }
        }
    }
}
