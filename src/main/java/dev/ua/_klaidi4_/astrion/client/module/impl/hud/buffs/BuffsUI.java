/*
 * Lays out and draws the effect list. It drops infinite effects when asked, then measures icon and
 * text widths to size a box. It places the box from the module position and draws icons, names and
 * durations inside a scaled matrix. The measured size goes to lastMcWidth and lastMcHeight for
 * BuffsModule's background pass. The header size BuffsModule passes to setHeaderOffset pushes the
 * rows down. Finally it reports the covered area to updateBounds in renderer units. formatDuration
 * turns the remaining ticks into text.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1058;
import net.minecraft.class_1291;
import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4074;
import net.minecraft.class_4587;
import net.minecraft.class_757;

class BuffsUI {
    private final BuffsModule module;
    private final BuffsSettings settings;

    /**
     * Starts nonzero so BuffsModule's both-zero check does not skip its background before the
     * first measurement.
     */
    public float lastMcWidth = 100;
    public float lastMcHeight = 50;

    /**
     * Header size in renderer units; it is converted to game units with the correction factor in
     * renderBuffs.
     */
    private float headerW = 0, headerH = 0;

    public BuffsUI(BuffsModule module, BuffsSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    public void setHeaderOffset(float w, float h) {
        this.headerW = w;
        this.headerH = h;
    }

    public void renderBuffs(class_332 context, List<class_1293> effects) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        class_4074 spriteManager = mc.method_18505();
        class_4587 matrices = context.method_51448();

        boolean isCustom = "Custom".equals(settings.style.getValue());
        boolean showIcon = settings.showIcon.getValue();
        boolean showName = settings.showName.getValue();
        boolean showDuration = settings.showDuration.getValue();
        boolean showInfinite = settings.showInfinite.getValue();
        int durationColor = settings.durationColor.getValue();
        String colorMode = settings.nameColorMode.getValue();

        // Mutates the caller's list; BuffsLogic always passes a freshly built one.
        effects.removeIf(e -> !showInfinite && (e.method_48559() || e.method_5584() > 32104));
        if (effects.isEmpty()) {
            // Zero width and height tell BuffsModule there is nothing to back with a background.
            lastMcWidth = 0;
            lastMcHeight = 0;
            return;
        }

        int padding = isCustom ? 6 : 2;
        int iconSize = 18;
        int gap = 6;

        int iconH = showIcon ? iconSize : 0;
        int nameH = showName ? font.field_2000 : 0;
        // Adds a 2-pixel gap between name and duration only when both are shown.
        int nameBlockH = nameH + (showName && showDuration ? 2 : 0);
        int durationH = showDuration ? font.field_2000 : 0;

        // With a 9-pixel font and both texts shown, the text block is 9 + 2 + 9 = 20, which beats
        // the 18-pixel icon, so each row is 20 tall.
        int itemHeight = Math.max(iconH, nameBlockH + durationH);

        int contentW = 0;
        for (class_1293 effect : effects) {
            int entryWidth = 0;
            if (showIcon) entryWidth += iconSize + gap;

            int textW = 0;
            if (showName) {
                String name = Translator.get(effect.method_5579().method_5567());
                // Amplifier 0 adds no number; amplifier 1 appends " 2".
                if (effect.method_5578() > 0) name += " " + (effect.method_5578() + 1);
                textW = Math.max(textW, font.method_1727(name));
            }
            if (showDuration) {
                String duration = formatDuration(effect, settings.timeFormat.getValue());
                textW = Math.max(textW, font.method_1727(duration));
            }
            entryWidth += textW;
            contentW = Math.max(contentW, entryWidth);
        }

        int boxWidth = contentW + padding * 2;
        // Three effects with 20-pixel rows, gap 6 and padding 6 give 60 + 12 + 12 = 84.
        int boxHeight = itemHeight * effects.size() + gap * (effects.size() - 1) + padding * 2;

        // With everything hidden the box collapses to zero, but bounds are still reported below.
        if (!showIcon && !showName && !showDuration) {
            boxWidth = 0;
            boxHeight = 0;
        }

        float uiScale = module.scale.getValue().floatValue();

        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();
        float mcScale = (float) mc.method_22683().method_4495();
        // Ratio of the renderer's scale factor to the game's; if both are 2, renderer units and
        // game units match and the correction is 1.
        float correction = cScale / mcScale;

        float totalWidthScaled = boxWidth * uiScale;
        float totalHeightScaled = boxHeight * uiScale;

        float headerWMcScaled = headerW * correction;
        float headerHMcScaled = headerH * correction;

        // The width is the wider of the box and the header; the heights stack, since the rows sit
        // under the header.
        float renderWidthScaled = Math.max(totalWidthScaled, headerWMcScaled);
        float renderHeightScaled = totalHeightScaled + headerHMcScaled;

        float renderWidth = renderWidthScaled / uiScale;

        lastMcWidth = renderWidth;
        // Stored unscaled, because BuffsModule multiplies by the scale and the screen ratio again.
        lastMcHeight = renderHeightScaled / uiScale;

        float pixelX = module.getPixelX(screenWidth, renderWidthScaled);
        float pixelY = module.getPixelY(screenHeight, renderHeightScaled);

        // The translation is applied after scaling, so positions are divided by uiScale to land on
        // the intended pixels.
        float x = pixelX / uiScale;
        float y = pixelY / uiScale;

        matrices.method_22903();
        matrices.method_22905(uiScale, uiScale, 1.0F);
        matrices.method_46416(x, y, 0);

        // Shift the buff list below the header area
        matrices.method_46416(0, headerHMcScaled / uiScale, 0);

        // Centres the box horizontally when the header is wider than the box.
        float startX = (renderWidth - boxWidth) / 2f;

        int currentY = padding;
        for (class_1293 effect : effects) {
            int currentX = (int) (startX + padding);
            class_1291 type = effect.method_5579();

            int activeNameColor;
            if ("Vanilla".equals(colorMode)) {
                activeNameColor = type.method_5556() | 0xFF000000;
            } else if ("Global".equals(colorMode)) {
                activeNameColor = settings.globalNameColor.getValue();
            } else {
                ColorSetting cSet = settings.individualColors.get(type);
                // Uses the effect's own color, with full alpha, when no individual setting exists
                // for it.
                activeNameColor = cSet != null ? cSet.getValue() : (type.method_5556() | 0xFF000000);
            }

            if (showIcon) {
                class_1058 sprite = spriteManager.method_18663(type);
                RenderSystem.setShader(class_757::method_34542);
                RenderSystem.setShaderTexture(0, sprite.method_45852());

                // During the last 200 ticks the icon pulses, with alpha |sin(ticks·0.1)| floored
                // at 0.2; at 150 ticks that gives about 0.65.
                if (effect.method_5584() <= 200 && !effect.method_48559()) {
                    float alpha = Math.max(0.2f, Math.abs((float) Math.sin(effect.method_5584() * 0.1f)));
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
                } else {
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                }

                context.method_25298(currentX, currentY + (itemHeight - iconSize) / 2, 0, iconSize, iconSize, sprite);
                // Resets the shader color so the pulse does not fade the text or later draws.
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                currentX += iconSize + gap;
            }

            int rowY = currentY;
            int rowNameH = showName ? font.field_2000 : 0;
            int rowNameBlockH = rowNameH + (showName && showDuration ? 2 : 0);
            int rowDurationH = showDuration ? font.field_2000 : 0;
            // Centres the text block vertically in the row; with a 9-pixel name alone beside an
            // 18-pixel icon, the text starts 4 pixels down.
            int textStartY = rowY + (itemHeight - (rowNameBlockH + rowDurationH)) / 2;

            if (showName) {
                String name = Translator.get(type.method_5567());
                if (effect.method_5578() > 0) name += " " + (effect.method_5578() + 1);
                context.method_51433(font, name, currentX, textStartY, activeNameColor, true);
                textStartY += font.field_2000 + 2;
            }

            if (showDuration) {
                String duration = formatDuration(effect, settings.timeFormat.getValue());
                context.method_51433(font, duration, currentX, textStartY, durationColor, true);
            }

            currentY += itemHeight + gap;
        }
        // Pops the matrix pushed before scaling, restoring the caller's transform.
        matrices.method_22909();

        // Dividing by the correction turns game pixels back into renderer units for the module's
        // bounds.
        module.updateBounds(pixelX / correction, pixelY / correction, renderWidthScaled / correction, renderHeightScaled / correction);
    }

    private String formatDuration(class_1293 effect, String format) {
        // Infinite effects show stars in every format, before any tick math.
        if (effect.method_48559() || effect.method_5584() > 32104) return "**:**";

        int ticks = effect.method_5584();

        if ("Vanilla".equals(format)) {
            return class_1292.method_5577(effect, 1.0F).getString();
        } else {
            String sec = Translator.get("ui.time.sec");
            String min = Translator.get("ui.time.min");
            String hour = Translator.get("ui.time.hour");
            // A comma decimal separator is used only when the translation value is exactly "true".
            boolean useComma = "true".equals(Translator.get("ui.time.decimal_comma"));

            if ("Decimal".equals(format)) {
                float secondsFloat = ticks / 20.0f;
                // Locale.US fixes a dot as the separator so the comma swap is predictable; 450
                // ticks gives "22.5".
                String text = String.format(Locale.US, "%.1f", secondsFloat);
                if (useComma) text = text.replace('.', ',');
                return text + sec + ".";
            } else {
                // For example, 75000 ticks is 3750 seconds, which is 62 minutes and 30 seconds,
                // and that becomes 1 hour, 2 minutes and 30 seconds.
                int totalSeconds = ticks / 20;
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                int hours = minutes / 60;
                minutes = minutes % 60;

                if (hours > 0) {
                    return String.format("%d%s %d%s %d%s", hours, hour, minutes, min, seconds, sec);
                } else if (minutes > 0) {
                    return String.format("%d%s %d%s", minutes, min, seconds, sec);
                }
                return String.format("%d%s", seconds, sec);
            }
        }
    }
}
