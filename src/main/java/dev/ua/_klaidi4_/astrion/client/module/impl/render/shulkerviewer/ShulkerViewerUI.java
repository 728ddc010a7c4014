/*
 * Draws a preview of a stack's 27 stored slots beside the cursor. render copies the Items list
 * under the stack's BlockEntityTag into a 27-entry list, sizes and positions the box from the
 * style setting, then draws either a themed rounded panel or two cuts of the container texture,
 * followed by slot fills (custom only) and the items. Settings are read on every call, so changes
 * apply on the next frame.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.shulkerviewer;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.utils.GLShapes;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_757;

class ShulkerViewerUI {

    private final ShulkerViewerModule module;
    private static final class_2960 SHULKER_TEXTURE = new class_2960("minecraft", "textures/gui/container/shulker_box.png");

    public ShulkerViewerUI(ShulkerViewerModule module) {
        this.module = module;
    }

    public void render(class_332 context, class_1799 stack, int mouseX, int mouseY) {
        class_4587 matrices = context.method_51448();

        // 1. Parse NBT items
        class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
        class_2487 nbt = stack.method_7941("BlockEntityTag");
        if (nbt != null && nbt.method_10573("Items", 9)) {
            class_2499 itemsList = nbt.method_10554("Items", 10);
            for (int i = 0; i < itemsList.size(); i++) {
                class_2487 itemTag = itemsList.method_10602(i);
                // Masking with 255 keeps the value within 0 to 255, so only slots above 26 are
                // dropped; a later entry with the same slot number overwrites an earlier one.
                int slot = itemTag.method_10571("Slot") & 255;
                if (slot >= 0 && slot < 27) {
                    items.set(slot, class_1799.method_7915(itemTag));
                }
            }
        }

        String style = module.settings.style.getValue();
        boolean isCustom = "Custom".equals(style);

        // Custom uses 174 by 66: a 9 by 3 grid of 18-pixel cells from a 6-pixel inset ends at 166
        // and 58, leaving 8 pixels on the far sides. Vanilla's 77 is the 71-row and 6-row texture
        // cuts stacked.
        int boxW = isCustom ? 174 : 176;
        int boxH = isCustom ? 66 : 77; 
        
        // The box goes 12 pixels right of and above the cursor. For example, mouseX 300 on a
        // 320-wide screen with boxW 174 overflows (486 > 320), so drawX becomes 114. Only the
        // right and top edges are checked.
        int drawX = mouseX + 12;
        int drawY = mouseY - 12 - boxH;

        class_310 mc = class_310.method_1551();
        int screenW = mc.method_22683().method_4486();
        
        if (drawX + boxW > screenW) {
            drawX = mouseX - 12 - boxW;
        }
        if (drawY < 0) {
            drawY = mouseY + 12;
        }

        matrices.method_22903();
        // The third argument to method_46416 rises from 500 here to 505 for slot fills and 600 for
        // items, and each offset is bracketed by method_22903 and method_22909 so it does not
        // carry into the next pass.
        matrices.method_46416(0.0f, 0.0f, 500.0f);

        // 2. Draw background
        if (isCustom) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            boolean customAppearance = module.settings.customAppearance.getValue();
            // Without customAppearance, the rounding, border toggle, thickness and colours all
            // come from the theme and UI constants.
            float rnd = customAppearance ? (float) module.settings.rounding.getValue().doubleValue() : (float) AstrionEngine.getInstance().getUIConstants().cardRadius;
            boolean showB = customAppearance ? module.settings.showBorder.getValue() : theme.drawBorders;
            float bThick = customAppearance ? (float) module.settings.borderThickness.getValue().doubleValue() : (float) theme.borderThickness;

            int bg, bdr;
            if (customAppearance) {
                if (module.settings.useCustomColors.getValue()) {
                    bg = module.settings.customBgColor.getValue();
                    bdr = module.settings.customBorderColor.getValue();
                } else {
                    bg = Color.withAlpha(theme.bgPanel, module.settings.bgAlpha.getValue().intValue());
                    bdr = theme.getBorderColor(drawX, drawY, Color.withAlpha(theme.accent, theme.hudBorderAlpha));
                }
            } else {
                bg = theme.bgPanel;
                bdr = theme.getBorderColor(drawX, drawY, Color.withAlpha(theme.accent, theme.hudBorderAlpha));
            }

            GLShapes.drawRoundedRectSafe(matrices.method_23760().method_23761(), drawX, drawY, boxW, boxH, rnd, bg);
            if (showB) {
                GLShapes.drawRoundedBorderSafe(matrices.method_23760().method_23761(), drawX, drawY, boxW, boxH, rnd, bThick, bdr);
            }
        } else {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.setShader(class_757::method_34542);
            RenderSystem.setShaderTexture(0, SHULKER_TEXTURE);
            
            // Copies the top 176 by 71 of the texture, then a 6-row strip from row 160 directly
            // below it, making the 77-pixel height.
            context.method_25291(SHULKER_TEXTURE, drawX, drawY, 0, 0, 0, 176, 71, 256, 256);
            context.method_25291(SHULKER_TEXTURE, drawX, drawY + 71, 0, 0, 160, 176, 6, 256, 256);

            // Only the vanilla style draws the method_7964 title at (8, 6), which is why its grid
            // starts 18 pixels down.
            context.method_51439(mc.field_1772, stack.method_7964(), drawX + 8, drawY + 6, 4210752, false);
        }

        matrices.method_22909();

        // 3. Draw the 3x9 inventory grid items.
        class_327 textRenderer = mc.field_1772;
        
        if (isCustom) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            int slotColor = Color.withAlpha(theme.bgIcon, 80);
            
            for (int i = 0; i < 27; i++) {
                int slotX = drawX + 6 + (i % 9) * 18;
                int slotY = drawY + 6 + (i / 9) * 18;
                
                matrices.method_22903();
                matrices.method_46416(0.0f, 0.0f, 505.0f);
                context.method_25294(slotX, slotY, slotX + 16, slotY + 16, slotColor);
                matrices.method_22909();
            }
        }

        for (int i = 0; i < items.size(); i++) {
            class_1799 item = items.get(i);
            if (!item.method_7960()) {
                // Vanilla cells start at (8, 18) and custom cells at (6, 6). For example, index 13
                // is column 4, row 1, so custom draws it at drawX+78, drawY+24.
                int slotX = isCustom ? drawX + 6 + (i % 9) * 18 : drawX + 8 + (i % 9) * 18;
                int slotY = isCustom ? drawY + 6 + (i / 9) * 18 : drawY + 18 + (i / 9) * 18;

                matrices.method_22903();
                matrices.method_46416(0.0f, 0.0f, 600.0f);

                context.method_51427(item, slotX, slotY);
                context.method_51431(textRenderer, item, slotX, slotY);

                matrices.method_22909();
            }
        }
    }
}
