/*
 * Draws saturation icons and a pulsing preview of what the held food would restore beside the
 * hunger bar, using the icons.png sheet. The player's state is read from the client instance,
 * while style, colour and toggles come from HungerOverlayModule's static getters. Blending is
 * enabled once before drawing; at the end the shader colour is reset to white and blending is
 * disabled. Every path after the early return reaches that reset.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hunger;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1702;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_3486;

class HungerOverlayUI {
    private static final class_2960 VANILLA_ICONS = new class_2960("minecraft", "textures/gui/icons.png");

    public static void render(class_329 hud, class_332 context, int scaledWidth, int scaledHeight) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn when there is no player, or when method_7337 or method_7325 returns
        // true.
        if (mc.field_1724 == null || mc.field_1724.method_7337() || mc.field_1724.method_7325()) return;

        class_1702 hm = mc.field_1724.method_7344();
        float saturation = hm.method_7589();
        int foodLevel = hm.method_7586();
        String style = HungerOverlayModule.getStyle();

        int color = HungerOverlayModule.getSatColor();
        // Unpacks the colour into floats from 0 to 1. For example, 0xFFFFD700 gives r = 1, g ≈
        // 0.843 and b = 0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        // Icons are laid out right to left from the centre plus 91, using x = rightBaseX - i × 8 -
        // 9. On a 320-wide screen, icon 0 lands at x = 242 and icon 9 at x = 170.
        int rightBaseX = scaledWidth / 2 + 91;
        int baseY = scaledHeight - 39;
        int secondaryY = baseY - 10;

        // When either check holds, the second row is lifted a further 10 px. With a screen height
        // of 240 it then sits at 181 instead of 191, while the base row stays at 201.
        if (mc.field_1724.method_5777(class_3486.field_15517) || mc.field_1724.method_5669() < mc.field_1724.method_5748()) {
            secondaryY -= 10;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        boolean isSecondRow = "Second Row".equals(style);
        boolean isOutline = "Outline".equals(style);
        boolean isOverlay = "Overlay".equals(style);
        // Only Second Row moves the saturation icons up; Outline and Overlay draw them on the base
        // row itself.
        int y = isSecondRow ? secondaryY : baseY;

        // Base Saturation
        if (HungerOverlayModule.isShowSaturation() && saturation > 0f) {
            int fullU = 52, halfU = 61;
            // Overlay draws at 45 % alpha so the icons below show through; the other styles draw
            // them opaque.
            float alpha = isOverlay ? 0.45f : 1.0f;
            // Each of the ten icons covers two saturation points: icon i is full at 2(i + 1) or
            // more and half at 2i + 1 or more. With saturation 5.4, icons 0 and 1 are full, icon 2
            // is half and the rest are skipped.
            for (int i = 0; i < 10; ++i) {
                float satThreshold = (i + 1) * 2f;
                float satHalf = i * 2f + 1f;
                int x = rightBaseX - i * 8 - 9;
                int u = saturation >= satThreshold ? fullU : (saturation >= satHalf ? halfU : -1);
                if (u == -1) continue;

                // Outline draws four tinted copies shifted by one pixel around the spot, then
                // resets to white and draws the untinted icon on top.
                if (isOutline) {
                    RenderSystem.setShaderColor(r, g, b, 0.85f);
                    context.method_25302(VANILLA_ICONS, x - 1, y, u, 27, 9, 9);
                    context.method_25302(VANILLA_ICONS, x + 1, y, u, 27, 9, 9);
                    context.method_25302(VANILLA_ICONS, x, y - 1, u, 27, 9, 9);
                    context.method_25302(VANILLA_ICONS, x, y + 1, u, 27, 9, 9);
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                    context.method_25302(VANILLA_ICONS, x, y, u, 27, 9, 9);
                } else {
                    RenderSystem.setShaderColor(r, g, b, alpha);
                    context.method_25302(VANILLA_ICONS, x, y, u, 27, 9, 9);
                }
            }
        }

        // Item Preview
        if (HungerOverlayModule.isShowPreview()) {
            class_1799 held = mc.field_1724.method_6047();
            // The off-hand item is used when the main hand is empty or its item fails
            // method_19263.
            if (held.method_7960() || !held.method_7909().method_19263()) held = mc.field_1724.method_6079();

            if (held.method_7909().method_19263() && held.method_7909().method_19264() != null) {
                int hungerHealed = held.method_7909().method_19264().method_19230();
                // The saturation gain is hunger × modifier × 2, so hunger 6 with modifier 0.6
                // gives 7.2.
                float satHealed = hungerHealed * held.method_7909().method_19264().method_19231() * 2f;

                // Food is capped at 20, and the previewed saturation can never exceed the new food
                // level. For example, food 16 plus 6 gives 20, and saturation 3 plus 7.2 gives
                // 10.2.
                int newFood = Math.min(foodLevel + hungerHealed, 20);
                float newSat = Math.min(saturation + satHealed, (float) newFood);
                // The alpha swings between 0.35 and 1.0, and |sin| repeats about every 785 ms (π ×
                // 250).
                float pulse = 0.35f + 0.65f * (float) Math.abs(Math.sin(System.currentTimeMillis() / 250.0));

                // The hunger preview always draws on the base row whatever the style, and only for
                // icons that the food would newly fill. Going from food 15 to 20 marks icon 7
                // full, since 15 < 16 ≤ 20, while icon 6 is already covered and gets nothing.
                if (newFood > foodLevel) {
                    RenderSystem.setShaderColor(1f, 1f, 1f, pulse);
                    for (int i = 0; i < 10; ++i) {
                        int threshold = (i + 1) * 2;
                        int half = i * 2 + 1;
                        int x = rightBaseX - i * 8 - 9;
                        if (foodLevel < threshold && newFood >= threshold)
                            context.method_25302(VANILLA_ICONS, x, baseY, 52, 27, 9, 9);
                        else if (foodLevel < half && newFood >= half)
                            context.method_25302(VANILLA_ICONS, x, baseY, 61, 27, 9, 9);
                    }
                }

                if (newSat > saturation) {
                    int fullU = 52, halfU = 61;
                    float alpha = isOverlay ? 0.45f : 1.0f;
                    for (int i = 0; i < 10; ++i) {
                        float threshold = (i + 1) * 2f;
                        float half = i * 2f + 1f;
                        int x = rightBaseX - i * 8 - 9;

                        // An icon is drawn full if the new saturation crosses its full mark, or
                        // half if it crosses only its half mark. The Outline branch here draws
                        // just the four shifted copies without a centre icon.
                        int u = (newSat >= threshold && saturation < threshold) ? fullU
                                : (newSat >= half && saturation < half ? halfU : -1);
                        if (u == -1) continue;

                        if (isOutline) {
                            RenderSystem.setShaderColor(r, g, b, pulse);
                            context.method_25302(VANILLA_ICONS, x - 1, y, u, 27, 9, 9);
                            context.method_25302(VANILLA_ICONS, x + 1, y, u, 27, 9, 9);
                            context.method_25302(VANILLA_ICONS, x, y - 1, u, 27, 9, 9);
                            context.method_25302(VANILLA_ICONS, x, y + 1, u, 27, 9, 9);
                        } else {
                            RenderSystem.setShaderColor(r, g, b, pulse * alpha);
                            context.method_25302(VANILLA_ICONS, x, y, u, 27, 9, 9);
                        }
                    }
                }
            }
        }

        // Restores the white shader colour and disables blending, so the HUD drawing that follows
        // is not tinted or blended by this overlay.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }
}
