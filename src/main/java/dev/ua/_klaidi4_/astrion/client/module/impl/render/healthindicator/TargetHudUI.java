/*
 * Draws a target HUD panel in two passes that must run in this order each frame. render measures
 * the box from the settings on HealthIndicatorModule and from the target's health, absorption,
 * name and ping, then draws the background, header and text through the engine Renderer. It then
 * saves the layout and health numbers in fields and sets savedValid. renderItems reads those
 * fields to draw the skin head and heart rows through its own matrix stack, and clears savedValid.
 * drawRobustTexture emits one textured quad per call for renderItems.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

/**
 * Handles the UI rendering for the Target HUD.
 */
class TargetHudUI {

    /**
     * Every heart quad below takes a 9x9 region from this sheet, which is treated as 256x256.
     */
    private static final net.minecraft.class_2960 GUI_ICONS_TEXTURE = new net.minecraft.class_2960("minecraft", "textures/gui/icons.png");
    
    // Essential properties for 'items' stage (deferred rendering)
    private boolean savedValid = false;
    /**
     * Written at the end of render and read only by renderItems, which returns early while
     * savedValid is false or this is null.
     */
    private net.minecraft.class_1309 savedTarget;
    /**
     * savedPixelX and savedPixelY are positions from the module; the widths and heights are in
     * units before multiplying by savedScale.
     */
    private float savedPixelX, savedPixelY, savedScale, savedHeaderH, savedRenderWidth, savedContentW, savedTopH;
    private boolean savedShowHead, savedShowName, savedShowPing;
    private String savedHealthType;
    private int savedHealth, savedMaxHealth, savedAbsorption;
    private String savedName, savedPingStr;
    private int savedPing;

    /**
     * Renders the non-texture parts of the HUD: background, header and text.
     */
    public void render(HealthIndicatorModule module, Renderer r, net.minecraft.class_1309 target, float screenWidth, float screenHeight, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();

        float scale = HealthIndicatorModule.getScale();
        boolean showName = HealthIndicatorModule.isShowName();
        // Head and ping only exist for players; other entities have no player list entry
        boolean showHead = HealthIndicatorModule.isShowHead() && target instanceof net.minecraft.class_742;
        boolean showPing = HealthIndicatorModule.isShowPing() && target instanceof net.minecraft.class_742;
        String healthType = HealthIndicatorModule.getHealthType();

        // Health values become ints through method_15386, so the heart and text math below works
        // on whole points.
        int health = net.minecraft.class_3532.method_15386(target.method_6032());
        int maxHealth = net.minecraft.class_3532.method_15386(target.method_6063());
        int absorption = net.minecraft.class_3532.method_15386(target.method_6067());
        String name = target.method_5477().getString();

        int ping = 0;
        if (target instanceof net.minecraft.class_742) {
            // A player with no entry gets ping 0 and is shown as "0 ms".
            net.minecraft.class_640 entry = mc.method_1562().method_2871(target.method_5667());
            ping = entry != null ? entry.method_2959() : 0;
        }
        String pingStr = ping + " ms";


        float nameW = showName ? r.getTextWidth(name, 14f, theme.fontMedium) : 0;
        float pingW = showPing ? r.getTextWidth(pingStr, 10f, theme.fontMedium) : 0;

        // Example: head, name width 50 and ping width 30 gives 24 + 6 + 50 = 80.
        float topW = 0f;
        if (showHead) topW += 24f;
        if (showHead && (showName || showPing)) topW += 6f; // gap
        float textW = Math.max(nameW, pingW);
        if (showName || showPing) topW += textW;

        float botW;
        if ("Hearts".equals(healthType)) {
            int maxHpHearts = (int)Math.ceil(maxHealth / 2.0f);
            int absHearts = (int)Math.ceil(absorption / 2.0f);
            boolean overlap = "Overlap".equals(HealthIndicatorModule.getAbsorptionMode());
            // Example: maxHealth 20 and absorption 4 give 10 + 2 = 12 hearts side by side, or
            // max(10, 2) = 10 in Overlap mode.
            int totalBg = overlap ? Math.max(maxHpHearts, absHearts) : (maxHpHearts + absHearts);
            
            // Rows hold at most 10 hearts, each 8 wide plus 1 for the last heart's extra column,
            // so 12 hearts give 10 * 8 + 1 = 81.
            botW = Math.min(10, totalBg) * 8f + 1f;
        } else {
            String hpText = health + absorption + " HP";
            botW = r.getTextWidth(hpText, 12f, theme.fontMedium);
        }

        float contentW = Math.max(topW, botW) + 16f; // 8px padding left and right
        
        float contentH = 0f;
        float topH = 0f;
        // With a head the top is 24 tall whatever text it has; without one, name plus ping gives
        // 14 + 10 + 2 = 26.
        if (showHead) topH = 24f;
        else {
            if (showName) topH += 14f;
            if (showPing) topH += 10f;
            if (showName && showPing) topH += 2f;
        }
        contentH += topH;
        
        float botH;
        if ("Hearts".equals(healthType)) {
            int maxHpHearts = (int)Math.ceil(maxHealth / 2.0f);
            int absHearts = (int)Math.ceil(absorption / 2.0f);
            boolean overlap = "Overlap".equals(HealthIndicatorModule.getAbsorptionMode());
            int totalBg = overlap ? Math.max(maxHpHearts, absHearts) : (maxHpHearts + absHearts);
            // At least one row is reserved, so botH is never zero even when there are no hearts;
            // 12 hearts give 2 rows and 20 units.
            int rows = Math.max(1, (int)Math.ceil(totalBg / 10.0f));
            botH = rows * 10f;
        } else {
            botH = 12f;
        }
        contentH += botH;

        // botH is always positive, so the 6-unit gap is added whenever the top section has any
        // content.
        if (topH > 0 && botH > 0) contentH += 6f;
        contentH += 16f; // 8px padding top and bottom

        // Divided by scale so the header sizes combine with the content sizes, which are in units
        // before scaling.
        float headerW = module.getHeaderWidth(r, scale, theme) / scale;
        float headerH = module.getHeaderHeight(scale) / scale;
        
        float renderWidth = Math.max(contentW, headerW);
        float renderHeight = contentH + headerH;

        float pixelX = module.getPixelX(screenWidth, renderWidth * scale);
        float pixelY = module.getPixelY(screenHeight, renderHeight * scale);

        // The panel origin in unscaled units; each draw below adds a local offset to it and
        // multiplies the sum by scale.
        float x = pixelX / scale;
        float y = pixelY / scale;

        // Background
        module.drawBackground(r, pixelX, pixelY, renderWidth * scale, renderHeight * scale, module.rounding.getValue().floatValue(), theme);

        // Header
        if (module.showHeader.getValue()) {
            module.renderHeader(r, pixelX, pixelY, renderWidth * scale, scale, theme);
        }

        // Content Render
        float startX = (renderWidth - contentW) / 2f;
        // Content is centred when the header is wider than it, then inset by the 8-unit padding.
        float curX = startX + 8f;
        float curY = 8f;

        float textStartX = curX + (showHead ? 30f : 0f);
        float textStartY = curY;

        if (showName) {
            // The shadow copy is drawn first, one pixel down and right, so the coloured text lands
            // on top of it.
            r.drawText(name, (x + textStartX) * scale + 1, (y + headerH + textStartY) * scale + 1, 14f * scale, 0xAA000000, theme.fontMedium);
            r.drawText(name, (x + textStartX) * scale, (y + headerH + textStartY) * scale, 14f * scale, theme.textTitle, theme.fontMedium);
            // Ping text sits 16 units below the name when both are shown.
            textStartY += 16f;
        }

        if (showPing) {
            int pingColor = 0xFF55FF55;
            // Thresholds are checked in ascending order, so the highest one reached wins; a ping
            // of 250 ends on 0xFFFFAA00.
            if (ping >= 100) pingColor = 0xFFFFFF55;
            if (ping >= 200) pingColor = 0xFFFFAA00;
            if (ping >= 300) pingColor = 0xFFFF5555;
            r.drawText(pingStr, (x + textStartX) * scale + 1, (y + headerH + textStartY) * scale + 1, 10f * scale, 0xAA000000, theme.fontMedium);
            r.drawText(pingStr, (x + textStartX) * scale, (y + headerH + textStartY) * scale, 10f * scale, pingColor, theme.fontMedium);
        }

        // The same formula appears in renderItems, so the HP text and the heart rows start at the
        // height the size pass reserved.
        float heartsY = curY + topH + 6f;

        if (!"Hearts".equals(healthType)) {
            // Java adds the two ints before appending the suffix, so 15 health and 4 absorption
            // give "19 HP".
            String hpText = health + absorption + " HP";
            float hpW = r.getTextWidth(hpText, 12f, theme.fontMedium);
            // Centred across the full renderWidth rather than the content box.
            float hpX = (renderWidth - hpW) / 2f;
            // maxHealth / 2 is integer division, so with maxHealth 19 the first colour applies
            // below 9 health.
            int hpColorText = health < (maxHealth / 2) ? 0xFFFF5555 : (absorption > 0 ? 0xFFFFAA00 : 0xFF55FF55);

            r.drawText(hpText, (x + hpX) * scale + 1, (y + headerH + heartsY) * scale + 1, 12f * scale, 0xAA000000, theme.fontMedium);
            r.drawText(hpText, (x + hpX) * scale, (y + headerH + heartsY) * scale, 12f * scale, hpColorText, theme.fontMedium);
        }

        // Update bounds and store state to prevent redundant calculations in renderItems
        module.updateBounds(pixelX, pixelY, renderWidth * scale, renderHeight * scale);
        // These fields let renderItems rebuild the same layout without measuring text again.
        this.savedTarget = target;
        this.savedPixelX = pixelX;
        this.savedPixelY = pixelY;
        this.savedScale = scale;
        this.savedHeaderH = headerH;
        this.savedRenderWidth = renderWidth;
        this.savedContentW = contentW;
        this.savedTopH = topH;
        this.savedShowHead = showHead;
        this.savedHealthType = healthType;
        this.savedHealth = health;
        this.savedMaxHealth = maxHealth;
        this.savedAbsorption = absorption;
        this.savedValid = true;
    }

    /**
     * Renders the texture elements (player head and hearts) using the state saved by render.
     */
    public void renderItems(float screenWidth, float screenHeight, float delta) {
        // savedValid is false until render runs and again after each renderItems call, so this
        // pass draws at most once per render.
        if (!savedValid || savedTarget == null) return;

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        // Ratio of the engine's scale factor to the value from method_4495, applied first so the
        // quads line up with what the Renderer drew.
        float correction = cScale / mcScale;

        // A fresh stack built here; method_22909 at the end of this method pairs with
        // method_22903.
        net.minecraft.class_4587 matrices = new net.minecraft.class_4587();
        matrices.method_22903();
        matrices.method_22905(correction, correction, 1.0f); // Compensate for global AstrionEngine engine scaling
        
        matrices.method_22905(savedScale, savedScale, 1.0f);
        // The scale is already applied, so the translation is divided by savedScale to land at
        // savedPixelX and savedPixelY.
        matrices.method_46416(savedPixelX / savedScale, savedPixelY / savedScale, 0);
        matrices.method_46416(0, savedHeaderH, 0); // Shift down for header

        // Content Local Coords
        float startX = (savedRenderWidth - savedContentW) / 2f;
        // Same local origin as in render, so heads and hearts line up with the text drawn there.
        float curX = startX + 8f;
        float curY = 8f;

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Player Head
        if (savedShowHead) {
            // savedShowHead is true only for class_742 targets, which this cast relies on.
            net.minecraft.class_2960 skin = ((net.minecraft.class_742) savedTarget).method_3117();
            drawRobustTexture(matrices, curX, curY, 24f, 24f, 8f, 8f, 8f, 8f, 64, 64, skin);
            // Two 8x8 regions of the 64x64 skin are stretched to 24x24 at the same spot, the
            // second drawn over the first.
            drawRobustTexture(matrices, curX, curY, 24f, 24f, 40f, 8f, 8f, 8f, 64, 64, skin);
            curX += 30f; // 24 + 6 gap
        }

        float heartsY = curY + savedTopH + 6f;

        // Hearts
        if ("Hearts".equals(savedHealthType)) {
            int maxHpHearts = (int)Math.ceil(savedMaxHealth / 2.0f);
            int absHearts = (int)Math.ceil(savedAbsorption / 2.0f);
            boolean overlap = "Overlap".equals(HealthIndicatorModule.getAbsorptionMode());
            // This total matches the width/height pass in render, so the background hearts fit the
            // box sized there. Example: 6 max hearts and no absorption gives 6 backgrounds.
            int totalBg = overlap ? Math.max(maxHpHearts, absHearts) : (maxHpHearts + absHearts);
            
            // 1. Draw Background Empty Hearts
            for (int i = 0; i < totalBg; i++) {
                // Heart i goes to row i / 10 and column i % 10; example: heart 11 of 12 is row 1,
                // column 1.
                int row = i / 10;
                int col = i % 10;
                int itemsInRow = Math.min(10, totalBg - row * 10);
                float rowWidth = itemsInRow * 8f + 1f;
                // Each row is centred on its own width; a last row of 2 hearts is 17 wide, so it
                // starts at (savedRenderWidth - 17) / 2.
                float rowX = (savedRenderWidth - rowWidth) / 2f;
                
                float hX = rowX + col * 8f;
                float hY = heartsY + row * 10f;
                drawRobustTexture(matrices, hX, hY, 9f, 9f, 16f, 0f, 9f, 9f, 256, 256, GUI_ICONS_TEXTURE);
            }
            
            // 2. Draw Health Hearts
            for (int i = 0; i < maxHpHearts; i++) {
                int row = i / 10;
                int col = i % 10;
                // Row widths come from totalBg, not maxHpHearts, so filled hearts land exactly on
                // the background slots.
                int itemsInRow = Math.min(10, totalBg - row * 10);
                float rowWidth = itemsInRow * 8f + 1f;
                float rowX = (savedRenderWidth - rowWidth) / 2f;

                float hX = rowX + col * 8f;
                float hY = heartsY + row * 10f;
                // Heart i covers points 2i and 2i + 1. With savedHealth 7, hearts 0 to 2 take the
                // first branch, heart 3 the second, and later hearts draw nothing over their
                // background.
                if (i * 2 + 1 < savedHealth) {
                    drawRobustTexture(matrices, hX, hY, 9f, 9f, 52f, 0f, 9f, 9f, 256, 256, GUI_ICONS_TEXTURE);
                } else if (i * 2 < savedHealth) {
                    drawRobustTexture(matrices, hX, hY, 9f, 9f, 61f, 0f, 9f, 9f, 256, 256, GUI_ICONS_TEXTURE);
                }
            }
            
            // 3. Draw Absorption
            for (int i = 0; i < absHearts; i++) {
                // Side by side, absorption hearts follow the health hearts; in Overlap mode they
                // start at slot 0 and, drawn later, cover the health hearts.
                int pos = overlap ? i : (maxHpHearts + i);
                int row = pos / 10;
                int col = pos % 10;
                int itemsInRow = Math.min(10, totalBg - row * 10);
                float rowWidth = itemsInRow * 8f + 1f;
                float rowX = (savedRenderWidth - rowWidth) / 2f;

                float hX = rowX + col * 8f;
                float hY = heartsY + row * 10f;
                if (i * 2 + 1 < savedAbsorption) {
                    drawRobustTexture(matrices, hX, hY, 9f, 9f, 160f, 0f, 9f, 9f, 256, 256, GUI_ICONS_TEXTURE);
                } else if (i * 2 < savedAbsorption) {
                    drawRobustTexture(matrices, hX, hY, 9f, 9f, 169f, 0f, 9f, 9f, 256, 256, GUI_ICONS_TEXTURE);
                }
            }
        }

        matrices.method_22909();
        // Cleared so a second call without a new render draws nothing.
        savedValid = false;
    }

    /**
     * Low-level texture rendering on the current Buffer.
     */
    private void drawRobustTexture(net.minecraft.class_4587 matrices, float x, float y, float width, float height, float u, float v, float regionWidth, float regionHeight, int textureWidth, int textureHeight, net.minecraft.class_2960 texture) {
        org.joml.Matrix4f matrix = matrices.method_23760().method_23761();
        // Pixel regions become 0..1 coordinates; u 16 with width 9 on a 256 sheet gives 0.0625 to
        // 0.09765625.
        float minU = u / textureWidth;
        float maxU = (u + regionWidth) / textureWidth;
        float minV = v / textureHeight;
        float maxV = (v + regionHeight) / textureHeight;

        net.minecraft.class_4597.class_4598 immediate = net.minecraft.class_310.method_1551().method_22940().method_23000();
        net.minecraft.class_4588 buffer = immediate.getBuffer(net.minecraft.class_1921.method_23028(texture));

        // Vertices go bottom-left, bottom-right, top-right, top-left, each paired with the
        // matching corner of the region.
        buffer.method_22918(matrix, x, y + height, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22916(0xF000F0).method_1344();
        buffer.method_22918(matrix, x + width, y + height, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22916(0xF000F0).method_1344();
        buffer.method_22918(matrix, x + width, y, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22916(0xF000F0).method_1344();
        buffer.method_22918(matrix, x, y, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22916(0xF000F0).method_1344();

        // Called once per quad, so each drawRobustTexture call ends with method_22993 on the
        // immediate.
        immediate.method_22993();
    }

}
