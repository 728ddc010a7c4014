/*
 * Draws the countdown panel for the nearest class_1541 entity in range and can also play the
 * countdown cue. Each call repeats the nearest search, turns the fuse and frame delta into
 * seconds, and plays the cue if it is due. It then lays out either a Classic one-line text or a
 * Custom box with an optional icon, the time and the distance. With nothing in range, it shows a
 * placeholder only while the HUD editor is open.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.tnttracker;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.class_1297;
import net.minecraft.class_1541;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

class TntTrackerUI {
    /**
     * Starts at -1 so any positive fuse counts as new; the module's tick listener shares it
     * through the getter and setter.
     */
    private int lastPlayedTick = -1;

    public int getLastPlayedTick() { return lastPlayedTick; }
    public void setLastPlayedTick(int tick) { this.lastPlayedTick = tick; }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta, TntTrackerModule module, boolean drawHud) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        double maxDistSq = module.settings.radius.getValue() * module.settings.radius.getValue();
        class_1541 nearest = null;
        double nearestDist = Double.MAX_VALUE;

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (entity instanceof class_1541 tnt) {
                double distSq = mc.field_1724.method_5858(tnt);
                if (distSq <= maxDistSq && distSq < nearestDist) {
                    nearestDist = distSq;
                    nearest = tnt;
                }
            }
        }

        boolean isEditor = HudEditorScreen.isOpen;
        // With nothing in range, fuse 80 and squared distance 25 are used, displayed as about 4.0
        // seconds and 5.0m.
        int fuse = nearest != null ? nearest.method_6969() : 80;
        // Subtracting the partial-tick delta lets the seconds fall smoothly between ticks: fuse 80
        // with delta 0.5 gives 3.975, and max holds the result at 0.
        float seconds = Math.max(0, (fuse - delta) / 20.0f);

        if (nearest == null && !isEditor) return;
        
        double renderDist = nearest != null ? nearestDist : 25.0;

        // Play the countdown tick for the nearest TNT if sound is enabled
        if (nearest != null && module.settings.playSound.getValue() && fuse > 0) {
            int tickInterval = fuse > 40 ? 20 : (fuse > 20 ? 10 : 5);
            // Same schedule as the tick listener; whichever path sees a fuse value first plays it,
            // and the other skips it.
            if (fuse % tickInterval == 0 && fuse != lastPlayedTick) {
                lastPlayedTick = fuse;
                float pitch = Math.min(2.0f, 1.0f + (80.0f - fuse) / 80.0f);
                mc.field_1687.method_8486(
                        mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321(),
                        class_3417.field_14622.comp_349(),
                        class_3419.field_15250,
                        1.0f, pitch, false
                );
            }
        }

        // The cue runs before this return, so it still plays when showHud hides the panel.
        if (!drawHud) return;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        float scale = module.scale.getValue().floatValue();
        String secLang = Translator.get("ui.time.sec");
        String timeText = String.format("%.1f%s", seconds, secLang);
        String distText = String.format("%.1fm", Math.sqrt(renderDist));
        
        // Colors
        float ratio = Math.max(0f, Math.min(1f, seconds / 4f));
        // ratio goes from 0 at 0 seconds to 1 at 4 seconds or more; at 2 seconds it is 0.5 and red
        // and green are both 170, so the text moves from green toward red as time runs out.
        int red = (int) (255 * (1 - ratio) + 85 * ratio);
        int green = (int) (85 * (1 - ratio) + 255 * ratio);
        int timeColor = Color.rgba(red, green, 85 - 30, 255);
        int brightDistColor = Color.rgba(240, 240, 245, 255);
        
        // The icon appears only in Custom style, whatever showIcon says.
        boolean showIcon = module.settings.showIcon.getValue() && "Custom".equals(module.settings.style.getValue());

        if ("Classic".equals(module.settings.style.getValue())) {
            String classicText = String.format("TNT: %s (%s)", timeText, distText);
            // Classic bounds fit the single line, 14 scaled units high, and the method returns
            // before the box layout.
            float textW = r.getTextWidth(classicText, 14f * scale, theme.fontBold);
            float textH = 14f * scale;
            
            float x = module.getPixelX(screenWidth, textW);
            float y = module.getPixelY(screenHeight, textH);
            module.updateBounds(x, y, textW, textH);
            
            r.drawTextAligned(classicText, x, y, textW, textH, 14f * scale, timeColor, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
            return;
        }

        // Custom Style
        float textW = r.getTextWidth(timeText, 18f * scale, theme.fontBold);
        float distW = r.getTextWidth(distText, 13f * scale, theme.fontRegular);
        
        float maxTextW = Math.max(textW, distW);
        float iconSize = showIcon ? 20f * scale : 0f;
        // Width is the widest of the time, distance and icon, plus 28 scaled units of padding.
        float width = Math.max(maxTextW, iconSize) + 28f * scale;
        float headerH = module.getHeaderHeight(scale);
        
        float iconH = showIcon ? 20f * scale : 0f;
        float timeH = 18f * scale;
        float distH = 13f * scale;
        // The extra 10 scaled units cover the 5-unit top offset and the 2- and 3-unit row gaps; at
        // scale 1.5 with the icon, that is 30 + 27 + 19.5 + 15 = 91.5 plus the header.
        float contentH = iconH + timeH + distH + 10f * scale;
        float height = headerH + contentH;
        
        float pixelX = module.getPixelX(screenWidth, width);
        float pixelY = module.getPixelY(screenHeight, height);
        module.updateBounds(pixelX, pixelY, width, height);
        
        float rad = module.rounding.getValue().floatValue() * scale;
        // Corner radius cannot exceed half the height; default rounding 6 at scale 1.5 gives 9.
        rad = Math.min(rad, height / 2f);
        
        module.drawBackground(r, pixelX, pixelY, width, height, rad, theme);
        module.renderHeader(r, pixelX, pixelY, width, scale, theme);
        
        float curY = pixelY + headerH + 5f * scale;
        if (showIcon) {
            int bombColor = Color.rgba(240, 60, 60, 255);
            r.drawTextAligned("\uf1e2", pixelX, curY, width, iconH, 20f * scale, bombColor, theme.fontIcons, Renderer.TextAlign.CENTER, Renderer.TextAlign.TOP);
            curY += iconH + 2f * scale;
        }
        
        r.drawTextAligned(timeText, pixelX, curY, width, timeH, 18f * scale, timeColor, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.TOP);
        curY += timeH + 3f * scale;
        
        r.drawTextAligned(distText, pixelX, curY, width, distH, 13f * scale, brightDistColor, theme.fontRegular, Renderer.TextAlign.CENTER, Renderer.TextAlign.TOP);
    }
}
