/*
 * Renders the inventory HUD in two passes that are meant to run in order. render computes the
 * panel layout, draws the rounded background and optional header through the engine Renderer,
 * updates the module bounds and caches the layout in the saved fields. renderItems reuses that
 * cache inside a matrix scaled by a platform-to-game correction and the HUD scale. It draws either
 * a texture strip or per-slot coloured quads, then the stacks at inventory indices 9 to 35. Until
 * render has completed once, renderItems draws nothing.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.inventory;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import net.minecraft.class_1799;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_757;

class InventoryHudUI {
    private final InventoryHudModule module;
    private static final class_2960 INVENTORY_TEX = new class_2960("minecraft", "textures/gui/container/inventory.png");

    /**
     * Layout cached by render for renderItems. pixelX and pixelY are screen pixels, while the
     * widths and header height are in unscaled HUD units.
     */
    private float savedPixelX, savedPixelY, savedRenderWidth, savedHeaderH, savedScale, savedCorrection;
    private int savedPadding;
    private float savedTotalW;
    /**
     * Set by the first completed render and never cleared. If render later returns early,
     * renderItems reuses the last cached layout.
     */
    private boolean savedValid = false;

    public InventoryHudUI(InventoryHudModule module) {
        this.module = module;
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        // Returns when there is no player, or when field_1842 is set and the HUD editor is closed.
        // renderItems repeats the same check.
        if (mc.field_1724 == null || (mc.field_1690.field_1842 && !HudEditorScreen.isOpen)) return;

        InventoryHudSettings settings = module.settings;
        float scale = module.scale.getValue().floatValue();
        boolean isCustom = "Custom".equals(settings.style.getValue());

        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        int cols = 9, rows = 3, slotSize = 18;
        int padding = isCustom ? 6 : 2;
        // With 9 columns of 18 units and padding 6, totalW is 162 + 12 = 174 and totalH is 54 + 12
        // = 66 units. Vanilla padding 2 gives 166 by 58.
        float totalW = cols * slotSize + padding * 2;
        float totalH = rows * slotSize + padding * 2;
        // The header helpers return scaled pixels, so dividing by scale brings them back to units
        // comparable with the grid size.
        float headerW = module.getHeaderWidth(r, scale, theme) / scale;
        float headerH = module.getHeaderHeight(scale) / scale;
        // The panel widens to fit a header wider than the grid, and renderItems centres the grid
        // within that width.
        float renderWidth = Math.max(totalW, headerW);
        float renderHeight = totalH + headerH;

        float pixelX = module.getPixelX(screenWidth, renderWidth * scale);
        float pixelY = module.getPixelY(screenHeight, renderHeight * scale);

        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        // Ratio of the platform scale factor to the window's scale factor. renderItems applies it
        // before the HUD scale to map the item pass into the pixel space used by the Renderer. For
        // example, 2 over 3 gives about 0.667.
        float correction = cScale / mcScale;

        savedPixelX = pixelX; savedPixelY = pixelY; savedRenderWidth = renderWidth; savedHeaderH = headerH;
        savedScale = scale; savedCorrection = correction; savedPadding = padding; savedTotalW = totalW; savedValid = true;

        // Vanilla style gets no rounded background here; renderItems draws the inventory texture
        // in its place.
        if (isCustom) {
            float radius = module.rounding.getValue().floatValue();
            module.drawBackground(r, pixelX, pixelY, renderWidth * scale, renderHeight * scale, radius, theme);
        }
        if (module.showHeader.getValue()) {
            module.renderHeader(r, pixelX, pixelY, renderWidth * scale, scale, theme);
        }

        module.updateBounds(pixelX, pixelY, renderWidth * scale, renderHeight * scale);
    }

    public void renderItems(float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || (mc.field_1690.field_1842 && !HudEditorScreen.isOpen)) return;
        if (!savedValid) return;

        int cols = 9, rows = 3, slotSize = 18;
        float scale = savedScale;
        float correction = savedCorrection;
        float renderWidth = savedRenderWidth;
        float headerH = savedHeaderH;
        float pixelX = savedPixelX;
        float pixelY = savedPixelY;
        int padding = savedPadding;
        float totalW = savedTotalW;

        // The matrix below multiplies by scale, so the cached pixel origin is divided back into
        // units, and the grid starts below the header. For example, pixelX 185 at scale 1.85 gives
        // baseX 100.
        float baseX = pixelX / scale;
        float baseY = pixelY / scale + headerH;

        class_327 font = mc.field_1772;
        class_332 context = new class_332(mc, mc.method_22940().method_23000());

        // Pushes first, then scales by the correction and the HUD scale, then translates. Because
        // the translation comes last, it is given in units and gets multiplied by both scales. The
        // matching pop is at the end of the method.
        context.method_51448().method_22903();
        context.method_51448().method_22905(correction, correction, 1.0f);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_51448().method_46416(baseX, baseY, 0f);

        // Centres the grid horizontally: a header 200 units wide with totalW 174 gives startX 13,
        // and no header gives 0.
        float startX = (renderWidth - totalW) / 2.0f;

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Reads the style through the static instance rather than the module field.
        if (!"Custom".equals(InventoryHudModule.instance.settings.style.getValue())) {
            RenderSystem.setShader(class_757::method_34542);
            RenderSystem.setShaderTexture(0, INVENTORY_TEX);

            // In this branch padding is 2, so the 162 by 54 quad covers exactly the 9 by 3 slot
            // area inside the panel.
            int drawX = (int)(startX + padding);
            int drawY = (padding);
            int width = 162;
            int height = 54;
            // The UVs select u from 7/256 to 169/256 and v from 83/256 to 137/256 of a 256-square
            // texture, matching the 162 by 54 quad.
            float u = 7.0f / 256.0f;
            float v = 83.0f / 256.0f;
            float texW = 162 / 256.0f;
            float texH = 54 / 256.0f;

            class_289 tessellator = class_289.method_1348();
            var bufferBuilder = tessellator.method_1349();
            bufferBuilder.method_1328(class_293.class_5596.field_27382, class_290.field_1585);

            // Emits one textured quad with its corners in the order bottom-left, bottom-right,
            // top-right, top-left, each transformed by the current matrix.
            bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), drawX, drawY + height, 0).method_22913(u, v + texH).method_1344();
            bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), drawX + width, drawY + height, 0).method_22913(u + texW, v + texH).method_1344();
            bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), drawX + width, drawY, 0).method_22913(u + texW, v).method_1344();
            bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), drawX, drawY, 0).method_22913(u, v).method_1344();
            tessellator.method_1350();
        } else {
            if (InventoryHudModule.instance.settings.showSlotBackground.getValue()) {
                ThemePalette theme = AstrionEngine.getInstance().getTheme();
                int slotBg = Color.withAlpha(theme.bgIcon, InventoryHudModule.instance.settings.bgAlpha.getValue().intValue());

                class_289 tessellator = class_289.method_1348();
                var bufferBuilder = tessellator.method_1349();
                RenderSystem.setShader(class_757::method_34540);
                bufferBuilder.method_1328(class_293.class_5596.field_27382, class_290.field_1576);

                // Unpacks the ARGB int into 0 to 1 floats. For example, the default alpha of 160
                // becomes about 0.627.
                float alpha = ((slotBg >> 24) & 0xFF) / 255.0f;
                float rCol = ((slotBg >> 16) & 0xFF) / 255.0f;
                float gCol = ((slotBg >> 8) & 0xFF) / 255.0f;
                float bCol = (slotBg & 0xFF) / 255.0f;

                // Each of the 27 cells gets a 16 by 16 quad inset 1 unit inside its 18-unit cell,
                // all batched into one draw. For example, i = 10 gives column 1, row 1 and slotX =
                // startX + padding + 19.
                for (int i = 0; i < cols * rows; i++) {
                    int col = i % cols;
                    int row = i / cols;
                    int slotX = (int)(startX + padding + col * slotSize + 1f);
                    int slotY = padding + row * slotSize + 1;
                    bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), slotX, slotY + 16, 0).method_22915(rCol, gCol, bCol, alpha).method_1344();
                    bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), slotX + 16, slotY + 16, 0).method_22915(rCol, gCol, bCol, alpha).method_1344();
                    bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), slotX + 16, slotY, 0).method_22915(rCol, gCol, bCol, alpha).method_1344();
                    bufferBuilder.method_22918(context.method_51448().method_23760().method_23761(), slotX, slotY, 0).method_22915(rCol, gCol, bCol, alpha).method_1344();
                }
                tessellator.method_1350();
            }
        }

        // Moves the item pass 100 units along z, ahead of the slot quads drawn at z 0.
        context.method_51448().method_46416(0f, 0f, 100f);

        // Indices 9 to 35 map row-major onto cells 0 to 26, so index 9 is top-left and 35 is
        // bottom-right. Stacks for which method_7960 returns true are skipped, using the same cell
        // formula as the slot quads.
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                int relIdx = i - 9;
                int col = relIdx % cols;
                int row = relIdx / cols;
                int itemRelX = (int)(startX + padding + col * slotSize + 1f);
                int itemRelY = padding + row * slotSize + 1;
                // The second call takes the font and runs after the first, so whatever it draws
                // lands over the item.
                context.method_51427(stack, itemRelX, itemRelY);
                context.method_51431(font, stack, itemRelX, itemRelY);
            }
        }

        // The pop matches the push above, then the context's pending output is flushed before
        // returning.
        context.method_51448().method_22909();
        context.method_51452();
    }
}
