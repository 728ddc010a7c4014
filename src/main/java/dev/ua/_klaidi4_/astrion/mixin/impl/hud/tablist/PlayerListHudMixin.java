/*
 * Reworks class_355's method_1919 while TabListModule is active. In the "Custom" render mode, the
 * redirected method_25294 fills are not drawn; they only widen a bounding box. The HEAD injection
 * resets that box, the TAIL injection stores it, and the next pass's HEAD draws one rounded panel,
 * plus an optional border, over the stored box, so the panel trails the entries by one pass. Other
 * redirects decide whether heads are shown, recolor player names and can null out the header or
 * footer. An injection into method_1923 replaces it with a colored millisecond readout.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.tablist;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist.TabListModule;
import dev.ua._klaidi4_.astrion.client.utils.GLShapes;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_355.class)
public class PlayerListHudMixin {

    @Shadow private class_2561 field_2153; // header
    @Shadow private class_2561 field_2154; // footer

    /**
     * Bounds recorded by the last finished method_1919 pass. They start at 0, so the size check at
     * the head draws nothing until a pass has been recorded.
     */
    private int prevMinX = 0;
    private int prevMinY = 0;
    private int prevMaxX = 0;
    private int prevMaxY = 0;

    /**
     * Running bounds for the pass in progress; the sentinels let the first captured fill replace
     * them. If a pass captures no fill, these sentinels are copied to prev*, max ends below min,
     * and the next pass draws no panel.
     */
    private int curMinX = 99999;
    private int curMinY = 99999;
    private int curMaxX = -99999;
    private int curMaxY = -99999;

    @Redirect(
            method = "method_1919",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2535;method_10771()Z")
    )
    private boolean astrion$forceShowHeadsEncrypted(class_2535 connection) {
        // While the module is active, both checks in method_1919 are answered by the show-heads
        // setting, whatever method_10771 would return; otherwise the real call runs.
        if (TabListModule.isActive()) return TabListModule.isShowHeads();
        return connection.method_10771();
    }

    @Redirect(
            method = "method_1919",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1542()Z")
    )
    private boolean astrion$forceShowHeadsSingle(class_310 client) {
        // Same override for the method_1542 check, so both conditions agree while the module is
        // active.
        if (TabListModule.isActive()) return TabListModule.isShowHeads();
        return client.method_1542();
    }

    @Inject(method = "method_1919", at = @At("HEAD"))
    private void astrion$onRenderHead(class_332 context, int width, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        // Reset before any fill is captured so this pass measures only its own entries; the panel
        // below is still drawn from prev*.
        curMinX = 99999;
        curMinY = 99999;
        curMaxX = -99999;
        curMaxY = -99999;

        if (TabListModule.isActive() && "Custom".equals(TabListModule.getRenderMode()) && prevMaxX > prevMinX && prevMaxY > prevMinY) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            int bg, border;
            boolean drawBorders;
            float thickness;
            float radius;

            // Custom appearance takes either the explicit module colors or the theme panel color
            // with the module's alpha. Otherwise fill, border, thickness and rounding all come
            // from the theme and UI constants.
            if (TabListModule.isCustomAppearance()) {
                if (TabListModule.useCustomColors()) {
                    bg = TabListModule.getCustomBgColor();
                    border = TabListModule.getCustomBorderColor();
                } else {
                    bg = Color.withAlpha(theme.bgPanel, TabListModule.getBgAlpha());
                    border = theme.getBorderColor(prevMinX, prevMinY, Color.withAlpha(theme.accent, 255));
                }
                drawBorders = TabListModule.isShowBorder();
                thickness = TabListModule.getBorderThickness();
                radius = TabListModule.getRounding();
            } else {
                bg = theme.bgPanel;
                drawBorders = theme.drawBorders;
                thickness = theme.borderThickness;
                border = theme.getBorderColor(prevMinX, prevMinY, Color.withAlpha(theme.accent, theme.hudBorderAlpha));
                radius = AstrionEngine.getInstance().getUIConstants().cardRadius;
            }

            float x = prevMinX;
            float y = prevMinY;
            float w = prevMaxX - prevMinX;
            float h = prevMaxY - prevMinY;

            final int sepLines = TabListModule.getSeparateLines();
            final int sepFooterLines = TabListModule.getSeparateFooterLines();

            float currentY = y;
            float remainingH = h;

            RenderSystem.enableBlend();

            // Adjust for header
            if (sepLines > 0 && field_2153 != null) {
                // Each separated line counts as 9 px, plus 2 px once. For example, 2 header lines
                // move the panel top down by 20 px and shrink its height by 20 px. The check reads
                // the shadowed field directly, not through astrion$hideHeader.
                float sepHeight = (sepLines * 9.0f) + 2.0f;
                currentY += sepHeight;
                remainingH -= sepHeight;
            }
            // Adjust for footer
            if (sepFooterLines > 0 && field_2154 != null) {
                // Footer lines only shrink the height and leave the top where it is.
                float footerHeight = (sepFooterLines * 9.0f) + 2.0f;
                remainingH -= footerHeight;
            }

            // Render background and border only if there's remaining height
            if (remainingH > 0) {
                // Reached only when remainingH > 0, so the fill and border are skipped together
                // when the separated lines use up the whole box.
                GLShapes.drawRoundedRectSafe(context.method_51448().method_23760().method_23761(), x, currentY, w, remainingH, radius, bg);
                if (drawBorders) {
                    GLShapes.drawRoundedBorderSafe(context.method_51448().method_23760().method_23761(), x, currentY, w, remainingH, radius, thickness, border);
                }
            }
        }
    }

    @Inject(method = "method_1919", at = @At("TAIL"))
    private void astrion$onRenderTail(class_332 context, int width, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        // Publishes this pass's bounds for the next pass's head. In other modes nothing widens
        // cur*, so prev* ends at the sentinels and the panel condition fails.
        prevMinX = curMinX;
        prevMinY = curMinY;
        prevMaxX = curMaxX;
        prevMaxY = curMaxY;
    }

    @Redirect(
            method = "method_1919",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V")
    )
    private void astrion$captureBackgroundBounds(class_332 context, int x1, int y1, int x2, int y2, int color) {
        if (TabListModule.isActive() && "Custom".equals(TabListModule.getRenderMode())) {
            // In Custom mode the fill is swallowed and only its corners widen the box; taking
            // min/max of each pair makes the corner order irrelevant. For example, fills
            // (10,5)-(110,15) and (10,15)-(110,25) give a box from 10 to 110 by 5 to 25.
            curMinX = Math.min(curMinX, Math.min(x1, x2));
            curMinY = Math.min(curMinY, Math.min(y1, y2));
            curMaxX = Math.max(curMaxX, Math.max(x1, x2));
            curMaxY = Math.max(curMaxY, Math.max(y1, y2));
        } else {
            // Any other mode, or an inactive module, draws the fill unchanged.
            context.method_25294(x1, y1, x2, y2, color);
        }
    }

    @Inject(
            method = "method_1923",
            at = @At("HEAD"),
            cancellable = true
    )
    private void astrion$renderPingNumbers(class_332 context, int width, int x, int y, class_640 entry, CallbackInfo ci) {
        if (TabListModule.isActive() && "Custom".equals(TabListModule.getRenderMode()) && "Numbers".equals(TabListModule.getPingMode())) {
            class_310 mc = class_310.method_1551();
            int ping = entry.method_2959();
            String text = ping + " ms";
            
            int color = 0xFF55FF55; // Green
            // Thresholds are checked in rising order, and each later match overrides the earlier
            // color. For example, 250 ms passes the 100 and 200 checks and ends orange, while
            // anything under 100, negatives included, stays green.
            if (ping >= 100) color = 0xFFFFFF55; // Yellow
            if (ping >= 200) color = 0xFFFFAA00; // Orange
            if (ping >= 300) color = 0xFFFF5555; // Red

            // Draw right-aligned within the ping column
            context.method_51448().method_22903(); 
            context.method_51448().method_46416(0, 0, 100); // Ensure it's on top
            // The text width is subtracted so its right edge sits 2 px inside x + width.
            context.method_51433(mc.field_1772, text, x + width - 2 - mc.field_1772.method_1727(text), y, color, true);
            context.method_51448().method_22909();
            
            // Cancelling skips the vanilla ping drawing for this entry.
            ci.cancel();
        }
    }

    @Redirect(
            method = "method_1919",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_355;method_1918(Lnet/minecraft/class_640;)Lnet/minecraft/class_2561;")
    )
    private class_2561 astrion$modifyTabNameColor(class_355 instance, class_640 entry) {
        class_2561 originalName = instance.method_1918(entry);
        // Entries without a profile or profile name keep their unmodified name, even while the
        // module is active.
        if (entry == null || entry.method_2966() == null || entry.method_2966().getName() == null) return originalName;

        class_310 mc = class_310.method_1551();
        // The local player is recognized by matching the profile id against field_1724's
        // method_5667. With no player present, every entry counts as another player.
        boolean isSelf = mc.field_1724 != null && entry.method_2966().getId().equals(mc.field_1724.method_5667());

        if (TabListModule.isActive()) {
            boolean applyColor = (isSelf && TabListModule.isApplyToSelf()) || (!isSelf && TabListModule.isApplyToOthers());
            String colorMode = TabListModule.getNameColorMode();
            
            class_5251 targetColor = null;
            if (applyColor && !"Default".equals(colorMode)) {
                if ("Custom".equals(colorMode)) {
                    // Only the low 24 bits of the configured color are passed, dropping the alpha
                    // byte.
                    targetColor = class_5251.method_27717(TabListModule.getCustomNameColor() & 0xFFFFFF);
                } else if ("Rainbow".equals(colorMode)) {
                    float speed = TabListModule.getRainbowSpeed();
                    // One hue cycle takes 2000 ms at speed 1, e.g. 500 ms into the cycle gives hue
                    // 0.25. Only the fractional part is kept, so other speeds just cycle faster or
                    // slower.
                    float hue = (float) ((System.currentTimeMillis() * (double) speed / 2000.0) % 1.0);
                    targetColor = class_5251.method_27717(java.awt.Color.HSBtoRGB(hue, 1f, 1f) & 0xFFFFFF);
                }
            }

            class_5250 result;
            if (targetColor != null) {
                String rawName = entry.method_2966().getName();
                result = applyColorToName(originalName, rawName, targetColor);
            } else {
                // Without a target color, the original is wrapped in an empty literal so the
                // spacing below is appended to a new component, not to originalName.
                result = class_2561.method_43470("").method_10852(originalName);
            }

            if ("Custom".equals(TabListModule.getRenderMode()) && "Numbers".equals(TabListModule.getPingMode())) {
                // Add spacing so the name doesn't overlap with ping numbers
                result.method_10852(class_2561.method_43470("          "));
            }

            return result;
        }

        return originalName;
    }

    /**
     * Rebuilds a component tree, coloring the first occurrence of rawName in each node's own text
     * while keeping that node's style elsewhere. Siblings are processed recursively and appended
     * in their original order. For example, a node reading "[VIP] abc" with rawName "abc" becomes
     * an empty root carrying the node's style, holding "[VIP] " and a recolored "abc". A node with
     * no match keeps its copy, minus its siblings.
     */
    private class_5250 applyColorToName(class_2561 original, String rawName, class_5251 newColor) {
        class_5250 copy = original.method_27661();
        // Clear siblings so we can reconstruct them manually while preserving the recursive structure
        copy.method_10855().clear();

        // Read after the siblings were cleared, so it reflects this node's own text rather than
        // the whole subtree.
        String nodeText = copy.getString();
        if (nodeText != null && !nodeText.isEmpty()) {
            if (nodeText.equals(rawName)) {
                copy = class_2561.method_43470(nodeText).method_10862(original.method_10866().method_27703(newColor));
            } else if (nodeText.contains(rawName)) {
                int idx = nodeText.indexOf(rawName);
                String before = nodeText.substring(0, idx);
                String after = nodeText.substring(idx + rawName.length());
                copy = class_2561.method_43473().method_10862(original.method_10866());
                if (!before.isEmpty()) copy.method_10852(class_2561.method_43470(before).method_10862(original.method_10866()));
                copy.method_10852(class_2561.method_43470(rawName).method_10862(original.method_10866().method_27703(newColor)));
                if (!after.isEmpty()) copy.method_10852(class_2561.method_43470(after).method_10862(original.method_10866()));
            }
        }

        // Walks the original's siblings, because the copy's were cleared above.
        for (class_2561 sibling : original.method_10855()) {
            copy.method_10852(applyColorToName(sibling, rawName, newColor));
        }

        return copy;
    }

    @Redirect(
            method = "method_1919",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_355;field_2153:Lnet/minecraft/class_2561;")
    )
    private class_2561 astrion$hideHeader(class_355 instance) {
        // When the module hides the header, method_1919 reads null instead of the field; otherwise
        // it gets the real value.
        if (TabListModule.isActive() && TabListModule.isHideHeader()) {
            return null;
        }
        return field_2153;
    }

    @Redirect(
            method = "method_1919",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_355;field_2154:Lnet/minecraft/class_2561;")
    )
    private class_2561 astrion$hideFooter(class_355 instance) {
        // Same for the footer field.
        if (TabListModule.isActive() && TabListModule.isHideFooter()) {
            return null;
        }
        return field_2154;
    }
}
