/*
 * Collects active effects read from field_1724 that are close to running out, sorts them by time
 * left, and lays out up to four of them in a row with an icon and a seconds counter each. render
 * and renderItems both derive the box from getBounds and store it in lastMcWidth/lastMcHeight,
 * which the module reads for placement. drawCustomText draws the Custom-style text with the engine
 * renderer, while renderItems draws the icons and the Vanilla-style text through the class_332
 * matrix stack. While HudEditorScreen.isOpen is set, two fixed preview entries replace the real
 * list.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffwarning;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4074;
import net.minecraft.class_4587;
import net.minecraft.class_757;

class BuffWarningUI {

    private final BuffWarningModule module;

    /**
     * Unscaled box size from the last computation. It starts at 60 by 40, and render sets it to 0
     * when nothing qualifies, which the module treats as hidden.
     */
    public float lastMcWidth = 60f;
    public float lastMcHeight = 40f;

    /**
     * Header size set by the module each frame; renderItems divides it by the scale to bring it
     * back to layout units.
     */
    private float headerH = 0;
    private float headerW = 0;

    public void setHeaderOffset(float w, float h) {
        this.headerW = w;
        this.headerH = h;
    }

    public BuffWarningUI(BuffWarningModule module) {
        this.module = module;
    }

    private List<class_1293> getWarningEffects() {
        class_310 mc = class_310.method_1551();
        List<class_1293> warningEffects = new ArrayList<>();

        // With no field_1724 and no editor open there is nothing to read, so an empty list is
        // returned.
        if (mc.field_1724 == null && !HudEditorScreen.isOpen) return warningEffects;
        // Converts the warning time in seconds to ticks, for example 10 seconds to 200.
        int thresholdTicks = (int) (module.settings.warningTime.getValue().doubleValue() * 20);

        if (HudEditorScreen.isOpen) {
            // Preview entries for the HUD editor
            warningEffects.add(new class_1293(class_1294.field_5910, 180, 0));
            // These durations show as 9 and 4 seconds, and they never blink because isBlinkingTime
            // is false while the editor is open.
            warningEffects.add(new class_1293(class_1294.field_5918, 80, 0));
        } else {
            for (class_1293 effect : mc.field_1724.method_6026()) {
                if (effect.method_48559()) continue;
                if (effect.method_5584() <= thresholdTicks) {
                    // Only effects whose toggle is switched on qualify; a missing entry yields
                    // null and is skipped rather than unboxed.
                    if (module.settings.selectedEffects.get(effect.method_5579()) != null && module.settings.selectedEffects.get(effect.method_5579()).getValue()) {
                        warningEffects.add(effect);
                    }
                }
            }
        }
        // Sorted ascending by time left, so the effects ending first fill the four visible slots.
        warningEffects.sort((a, b) -> Integer.compare(a.method_5584(), b.method_5584()));
        return warningEffects;
    }

    private float[] getBounds(List<class_1293> effects) {
        // An empty list gives a 0 by 0 box.
        if (effects.isEmpty()) return new float[]{0, 0};

        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        boolean isCustom = !"Vanilla".equals(module.settings.style.getValue());

        int padding = isCustom ? 6 : 2;
        int gap = 12;
        int iconSize = 24;
        int textGap = 2;

        // Custom style reserves 8 units for text that the renderer draws and uses padding 6.
        // Vanilla uses the font's line height instead, with padding 2.
        int contentHeight = iconSize + textGap + (isCustom ? 8 : font.field_2000);
        int maxEffects = Math.min(effects.size(), 4);
        // At most four icons fit in the row. Three effects give 24*3 + 12*2 = 96, and adding 12 of
        // Custom padding makes the width 108.
        int contentWidth = (iconSize * maxEffects) + (gap * (maxEffects - 1));

        return new float[]{contentWidth + padding * 2, contentHeight + padding * 2};
    }

    public void render(class_332 context, Renderer r, float screenWidth, float screenHeight) {
        List<class_1293> warningEffects = getWarningEffects();

        if (warningEffects.isEmpty()) {
            if (!HudEditorScreen.isOpen) {
                // Zeroing the size is what makes the module clear its bounds and skip drawing.
                lastMcWidth = 0;
                lastMcHeight = 0;
            }
            return;
        }

        float[] b = getBounds(warningEffects);
        lastMcWidth = b[0];
        lastMcHeight = b[1];
    }

    public void drawCustomText(Renderer r, float pixelX, float pixelY, float scale, float headerH, ThemePalette theme, float correction) {
        List<class_1293> warningEffects = getWarningEffects();
        if (warningEffects.isEmpty()) return;

        int padding = 6;
        int gap = 12;
        int iconSize = 24;
        int textGap = 2;

        // Centres the row inside lastMcWidth, with padding fixed at 6 because only the Custom
        // style calls this. When lastMcWidth equals the getBounds width the result is 0, for
        // example 108 - 96 - 12 = 0.
        float startX = (lastMcWidth - (iconSize * Math.min(warningEffects.size(), 4) + gap * (Math.min(warningEffects.size(), 4) - 1)) - padding * 2) / 2f;
        int currentY = padding;
        float baseY = pixelY + headerH * scale;

        String animStyle = module.settings.animationType.getValue();
        boolean doBlink = animStyle.equals("Blink") || animStyle.equals("Both");

        int maxEffects = Math.min(warningEffects.size(), 4);
        for (int i = 0; i < maxEffects; i++) {
            class_1293 effect = warningEffects.get(i);
            // Remaining ticks are rounded up to whole seconds, so 81 ticks shows 5.
            int seconds = (int) Math.ceil(effect.method_5584() / 20.0f);
            String timeStr = seconds + Translator.get("ui.time.sec");
            int currentX = (int) (startX + padding) + i * (iconSize + gap);

            // Blinking starts at 100 ticks or fewer, the last 5 seconds, and is never applied to
            // the editor preview.
            boolean isBlinkingTime = (effect.method_5584() <= 100) && !HudEditorScreen.isOpen;
            // Integer division by 4 switches the colour every 4 ticks: 96 to 99 give 24, which is
            // even, so the text is red; 92 to 95 give 23, which is odd, so it is white.
            int textColor = isBlinkingTime && doBlink && ((effect.method_5584() / 4) % 2 == 0) ? 0xFFFF5555 : 0xFFFFFFFF;

            float textWidth = r.getTextWidth(timeStr, 11.0f * scale, theme.fontBold);
            // The icon centre in layout units is scaled and offset from pixelX, then half the text
            // width is subtracted so the text sits centred under its icon.
            float textX = pixelX + (currentX + iconSize / 2.0f) * scale - textWidth / 2f;
            float textY = baseY + (currentY + iconSize + textGap) * scale;

            r.drawTextAligned(timeStr, textX, textY, textWidth, 8.0f * scale, 11.0f * scale, textColor, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        }
    }

    public void renderItems(class_332 context, float screenWidth, float screenHeight) {
        List<class_1293> warningEffects = getWarningEffects();
        if (warningEffects.isEmpty()) return;

        class_310 mc = class_310.method_1551();
        float s = module.scale.getValue().floatValue();
        class_4587 matrices = context.method_51448();

        float[] bounds = getBounds(warningEffects);
        float boxWidth = bounds[0];
        float boxHeight = bounds[1];

        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        // The ratio of the platform scale factor to method_4495() turns renderer pixel positions
        // into the matrix stack's space: 2 over 2 gives 1, and 1 over 2 gives 0.5.
        float correction = cScale / mcScale;

        float totalWidthScaled = boxWidth * s;
        float totalHeightScaled = boxHeight * s;

        // The header size is divided by s so it matches the unscaled box size from getBounds.
        float headerWMcScaled = headerW / s;
        float headerHMcScaled = headerH / s;

        float renderWidth = Math.max(boxWidth, headerWMcScaled);
        float renderHeight = boxHeight + headerHMcScaled;

        // The stored size now includes the header, and the placement below uses the same enlarged
        // size.
        this.lastMcWidth = renderWidth;
        this.lastMcHeight = renderHeight;

        float nvgW = renderWidth * s;
        float nvgH = renderHeight * s;

        float pixelX = module.getPixelX(screenWidth, nvgW);
        float pixelY = module.getPixelY(screenHeight, nvgH);

        // Together these transforms map a layout point p to correction * (pixel + s * p), which is
        // the renderer position converted into the stack's space.
        matrices.method_22903();
        matrices.method_46416(pixelX * correction, pixelY * correction, 0.0f);
        matrices.method_22905(correction, correction, 1.0f);
        matrices.method_22905(s, s, 1.0f);

        // Moves the whole row down by the header height in layout units.
        matrices.method_46416(0.0f, headerH / s, 0.0f);

        boolean isCustom = !"Vanilla".equals(module.settings.style.getValue());
        int padding = isCustom ? 6 : 2;
        int gap = 12;
        int iconSize = 24;
        int textGap = 2;

        // Centres the box under a header that is wider than it; the value is 0 when the box is the
        // wider one.
        float startX = (renderWidth - boxWidth) / 2f;
        int currentY = padding;
        int currentX = 0;

        String animStyle = module.settings.animationType.getValue();
        boolean doBlink = animStyle.equals("Blink") || animStyle.equals("Both");
        boolean doPulse = animStyle.equals("Pulse") || animStyle.equals("Both");

        class_327 font = mc.field_1772;
        class_4074 spriteManager = mc.method_18505();

        int maxEffects = Math.min(warningEffects.size(), 4);
        for (int i = 0; i < maxEffects; i++) {
            class_1293 effect = warningEffects.get(i);
            int seconds = (int) Math.ceil(effect.method_5584() / 20.0f);
            String timeStr = seconds + Translator.get("ui.time.sec");
            currentX = (int) (startX + padding) + i * (iconSize + gap);
            // Each icon gets its own push so the row offset and pulse scaling do not carry over to
            // the next icon; the matching pop is at the end of the loop body.
            matrices.method_22903();
            matrices.method_46416(0.0f, currentY, 0.0f);

            boolean isBlinkingTime = (effect.method_5584() <= 100) && !HudEditorScreen.isOpen;
            // The colour is reset first so a tint left by a previous icon does not carry over.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            if (isBlinkingTime) {
                if (doBlink && ((effect.method_5584() / 4) % 2 == 0)) {
                    // Red tint at 0.8 alpha, on the same 4-tick rhythm as the text colour.
                    RenderSystem.setShaderColor(1f, 0.4f, 0.4f, 0.8f);
                }

                if (doPulse) {
                    // Scale the icon around its centre
                    float scalePulse = 1.0f + 0.15f * (float) Math.sin(effect.method_5584() * 0.4f);
                    matrices.method_46416(currentX + iconSize / 2f, iconSize / 2f, 0.0f);
                    matrices.method_22905(scalePulse, scalePulse, 1.0f);
                    matrices.method_46416(-(currentX + iconSize / 2f), -(iconSize / 2f), 0.0f);
                }
            }

            class_1058 sprite = spriteManager.method_18663(effect.method_5579());
            RenderSystem.setShader(class_757::method_34542);
            RenderSystem.setShaderTexture(0, sprite.method_45852());
            RenderSystem.enableBlend();

            context.method_25298(currentX, 0, 0, iconSize, iconSize, sprite);
            // Reset straight after the icon so the tint affects only the icon.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // The Vanilla style draws its counter here with the font; the Custom style leaves it
            // to drawCustomText.
            if (!isCustom) {
                int textColor = isBlinkingTime && doBlink && ((effect.method_5584() / 4) % 2 == 0) ? 0xFFFF5555 : 0xFFFFFFFF;
                float textWidth = font.method_1727(timeStr);
                float textX = currentX + (iconSize - textWidth) / 2f;
                float textY = iconSize + textGap;

                matrices.method_22903();
                // Moves the text 100 along z inside its own push, so the offset is undone before
                // the next icon.
                matrices.method_46416(0.0f, 0.0f, 100.0f);
                context.method_51433(font, timeStr, (int) textX, (int) textY, textColor, true);
                matrices.method_22909();
            }

            matrices.method_22909();
        }
        // Pops the outer push. With one pop per icon inside the loop, the stack ends balanced
        // before the module calls method_51452.
        matrices.method_22909();
    }

}
