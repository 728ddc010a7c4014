/*
 * Formats the current local time and draws it as a panel with an optional icon. On each render it
 * picks one of four prebuilt formatters from the 24-hour and seconds settings. Sizes and text
 * widths are recomputed only when the text, scale or icon visibility has changed since the last
 * frame. The panel takes the wider of the content and the header, gets its position and background
 * from the module, and reports its bounds back to the module.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.clock;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

class ClockUI {
    private final ClockModule module;
    private final ClockSettings settings;
    
    private String lastTimeText = "";
    /**
     * Starting at -1 means the first frame's scale normally differs, so the layout fields below
     * are filled before anything is drawn.
     */
    private float lastScale = -1.0f;
    private boolean lastShowIcon = false;
    private String timeText = "";
    private float valW = 0.0f;
    private float iconW = 0.0f;
    private float totalWidth = 0.0f;
    private float height = 0.0f;
    private float fontSizeVal = 0.0f;
    private float iconSize = 0.0f;
    private float padding = 0.0f;

    /**
     * Built once and reused each frame; hh gives 12-hour clock values from 01 to 12, and the a
     * adds the AM/PM marker.
     */
    private final DateTimeFormatter formatter24 = DateTimeFormatter.ofPattern("HH:mm");
    private final DateTimeFormatter formatter24Sec = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final DateTimeFormatter formatter12 = DateTimeFormatter.ofPattern("hh:mm a");
    private final DateTimeFormatter formatter12Sec = DateTimeFormatter.ofPattern("hh:mm:ss a");

    public ClockUI(ClockModule module, ClockSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        boolean is24 = settings.format24.getValue();
        boolean showSec = settings.showSeconds.getValue();

        DateTimeFormatter formatter;
        if (is24) {
            formatter = showSec ? formatter24Sec : formatter24;
        } else {
            formatter = showSec ? formatter12Sec : formatter12;
        }

        String currentTime = LocalTime.now().format(formatter);
        float currentScale = module.scale.getValue().floatValue();
        // The icon is hidden while the header is shown, even when showIcon is on.
        boolean currentShowIcon = settings.showIcon.getValue() && !module.showHeader.getValue();

        // Text is measured only when one of these values changes, so with seconds off the widths
        // are recomputed about once a minute.
        if (!currentTime.equals(lastTimeText) || currentScale != lastScale || currentShowIcon != lastShowIcon) {
            lastTimeText = currentTime;
            lastScale = currentScale;
            lastShowIcon = currentShowIcon;

            this.timeText = currentTime;
            // Every size scales linearly with the scale value; at scale 1.5 the font is 21, the
            // padding 12 and the height 36.
            this.fontSizeVal = 14.0f * currentScale;
            this.iconSize = 14.0f * currentScale;
            this.padding = 8.0f * currentScale;
            this.height = 24.0f * currentScale;

            this.iconW = currentShowIcon ? r.getTextWidth("\uf017", iconSize, "icons") + (padding / 2f) : 0;
            this.valW = r.getTextWidth(timeText, fontSizeVal, theme.fontBold);
            // With padding on both sides, scale 1, an icon 12 wide and time text 40 wide, the
            // width is 8 + (12 + 4) + 40 + 8 = 72.
            this.totalWidth = padding + iconW + valW + padding;
        }

        float headerW = module.getHeaderWidth(r, currentScale, theme);
        float headerH = module.getHeaderHeight(currentScale);

        // The header can be wider than the time, so the panel takes the larger width and the
        // content stays left-aligned inside it.
        float renderWidth = Math.max(totalWidth, headerW);
        float renderHeight = height + headerH;

        float x = module.getPixelX(screenWidth, renderWidth);
        float y = module.getPixelY(screenHeight, renderHeight);

        float radius = module.rounding.getValue().floatValue() * currentScale;
        // Caps the radius at half the panel height; at scale 1 with a header height of 0, a
        // rounding of 20 gives a radius of 12.
        radius = Math.min(radius, renderHeight / 2f);
        module.drawBackground(r, x, y, renderWidth, renderHeight, radius, theme);
        
        if (module.showHeader.getValue()) {
            module.renderHeader(r, x, y, renderWidth, currentScale, theme);
        }

        // Content starts one padding in from the left edge and begins below whatever header height
        // the module reported.
        float currentX = x + padding;
        float contentY = y + headerH;

        if (currentShowIcon) {
            r.drawTextAligned("\uf017", currentX, contentY, iconW, height, iconSize, theme.accent, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            currentX += iconW;
        }

        r.drawTextAligned(timeText, currentX, contentY, valW, height, fontSizeVal, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        module.updateBounds(x, y, renderWidth, renderHeight);
    }
}
