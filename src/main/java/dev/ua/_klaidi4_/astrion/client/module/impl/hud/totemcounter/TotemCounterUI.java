/*
 * Draws the totem counter panel in two passes that share saved state. render counts matching
 * stacks, rebuilds cached layout values when the count, scale or header flag changes, and places
 * the panel through the module. It then draws the background, the optional header and the count
 * with the engine Renderer, and stores the panel position and scale. renderItems reads those
 * stored values to draw the item icon with the game's class_332 context. It is gated by
 * savedValid, so it only draws after at least one render call has completed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.totemcounter;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;

class TotemCounterUI {

    private final TotemCounterModule module;

    /**
     * The -1 sentinels force a recompute on the first call, because a real count is never
     * negative.
     */
    private int lastCount = -1;
    private float lastScale = -1;
    private boolean lastShowHeader = false;

    /**
     * Written at the end of every render call and read only by renderItems.
     */
    private float savedPixelX, savedPixelY, savedContentY, savedScale;
    private boolean savedValid = false;

    /**
     * Cached layout values, recomputed only inside the change check in render.
     */
    private float baseW, baseH;
    private String text;
    private float fontSize;
    private float textW;

    public TotemCounterUI(TotemCounterModule module) {
        this.module = module;
    }

    /**
     * Adds up method_7947 for every slot index from 0 up to method_5439() whose stack item is
     * class_1802.field_8288. For example, one stack of 1 and one of 2 give 3. It returns 0 when
     * field_1724 is null.
     */
    private int countTotems(class_310 mc) {
        if (mc.field_1724 == null) return 0;
        int count = 0;
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() == class_1802.field_8288) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null)
            return;
        // Skipped while field_1690.field_1842 is set, except when the HUD editor is open, so the
        // panel stays editable.
        if (mc.field_1690.field_1842 && !HudEditorScreen.isOpen)
            return;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        float currentScale = module.scale.getValue().floatValue();

        int currentCount = countTotems(mc);
        boolean showHeader = module.showHeader.getValue();

        // Header size is fetched every frame below, so only the count and text metrics are cached
        // here.
        if (currentCount != lastCount || currentScale != lastScale || showHeader != lastShowHeader) {
            lastCount = currentCount;
            lastScale = currentScale;
            lastShowHeader = showHeader;

            baseH = 22f * currentScale;
            text = String.valueOf(currentCount);
            fontSize = 16f * currentScale;
            textW = r.getTextWidth(text, fontSize, theme.fontBold);
            // Worked example at scale 1 with getTextWidth returning 9: baseW = 20 + 9 + 8 = 37 and
            // baseH = 22.
            baseW = (20f * currentScale) + textW + (8f * currentScale);
        }

        float headerW = module.getHeaderWidth(r, currentScale, theme);
        float headerH = module.getHeaderHeight(currentScale);
        // The panel is as wide as the wider of the content and header, and as tall as both
        // stacked.
        float renderWidth = Math.max(baseW, headerW);
        float renderHeight = baseH + headerH;

        float pixelX = module.getPixelX(screenWidth, renderWidth);
        float pixelY = module.getPixelY(screenHeight, renderHeight);

        module.updateBounds(pixelX, pixelY, renderWidth, renderHeight);

        savedPixelX = pixelX;
        savedPixelY = pixelY;
        // Content and text start below the header area.
        savedContentY = pixelY + headerH;
        savedScale = currentScale;
        savedValid = true;

        float radius = module.rounding.getValue().floatValue() * currentScale;
        // Clamped to half the height, so with rounding 30 at scale 1 the radius is 22 / 2 = 11.
        radius = Math.min(radius, renderHeight / 2f);
        module.drawBackground(r, pixelX, pixelY, renderWidth, renderHeight, radius, theme);

        if (showHeader) {
            module.renderHeader(r, pixelX, pixelY, renderWidth, currentScale, theme);
        }

        // The 20 * scale gap left of the text is where renderItems places the icon.
        float currentX = pixelX + (20f * currentScale);
        // Switches to the muted colour when no totems are held.
        int textColor = currentCount > 0 ? theme.textTitle : theme.textMuted;
        r.drawTextAligned(text, currentX, savedContentY, renderWidth - (20f * currentScale), baseH, fontSize,
                textColor, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
    }

    public void renderItems(float screenWidth, float screenHeight, float delta) {
        // Guards against drawing before any position has been saved by render.
        if (!savedValid)
            return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null)
            return;
        if (mc.field_1690.field_1842 && !HudEditorScreen.isOpen)
            return;

        class_1799 totem = new class_1799(class_1802.field_8288);

        // Divided by savedScale because the pose is scaled by savedScale before this translate.
        // With pixelX 100 and scale 2, drawX = 52, which lands back at 104 before correction.
        float drawX = (savedPixelX / savedScale) + 2;
        float drawY = (savedContentY / savedScale) + 3;

        // Convert from the engine's scale factor to the game's GUI scale
        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        // Ratio between the engine scale and the game's scale. For example, 2 / 3 ≈ 0.667 shrinks
        // engine-pixel coordinates to the game's units.
        float correction = cScale / mcScale;

        class_332 context = new class_332(mc, mc.method_22940().method_23000());

        // Push and pop bracket the transforms. The order is correction, then scale, then
        // translate, so the translate is applied in the doubly scaled space.
        context.method_51448().method_22903();
        context.method_51448().method_22905(correction, correction, 1.0f);
        context.method_51448().method_22905(savedScale, savedScale, 1.0f);
        context.method_51448().method_46416(drawX, drawY, 0);
        context.method_51427(totem, 0, 0);
        context.method_51448().method_22909();

        context.method_51452();
    }
}
