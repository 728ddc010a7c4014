/*
 * Draws a health indicator next to living entities by hooking two methods of class_922 with Mixin.
 * The injection at the return of method_4055 stores that method's result in a per-thread flag and,
 * for the "Custom" style, turns that result to false. The injection at the end of method_4054
 * reads the flag, applies position, rotation and scale, and then draws one of two layouts. The
 * "Classic" layout is rows of heart icons. The "Custom" layout is a themed panel that can hold a
 * head, a prefix, a name, a ping and hearts or an HP text. The "HUD" style draws nothing here.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.healthindicator;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator.HealthIndicatorModule;
import dev.ua._klaidi4_.astrion.client.utils.GLShapes;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5224;
import net.minecraft.class_5481;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Instance methods of this class are merged into class_922, so each injected method runs on the
 * renderer instance for every entity it processes.
 */
@Mixin(class_922.class)
public class LivingEntityRendererHealthMixin {

    /**
     * Atlas sampled by drawHeart; its u/v values are divided by 256, so this texture is treated as
     * 256 units on each side.
     */
    private static final class_2960 ICONS = new class_2960("minecraft", "textures/gui/icons.png");

    // Remembers whether vanilla wanted to draw a label, so the indicator is only drawn where a nametag would be
    private static final ThreadLocal<Boolean> astrion$vanillaHasLabel = ThreadLocal.withInitial(() -> false);

    /**
     * Runs when method_4055 returns. It records the original answer before any change, so the
     * later draw step still sees true even when the value handed back is replaced with false.
     */
    @Inject(method = "method_4055(Lnet/minecraft/class_1309;)Z", at = @At("RETURN"), cancellable = true)
    private void astrion$hideVanillaLabel(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        boolean original = cir.getReturnValueZ();
        astrion$vanillaHasLabel.set(original);

        if (original && HealthIndicatorModule.shouldDrawFor(entity)) {
            String style = HealthIndicatorModule.getStyle();
            if ("Custom".equals(style)) {
                // Replacing the return value is allowed only because the injection is cancellable;
                // only the "Custom" style suppresses the original result, so "Classic" keeps it.
                cir.setReturnValue(false);
            }
        }
    }

/**
 * require = 0 lets the mixin apply even if this target is not found; in that case no indicator is
 * drawn from here.
 */
@Inject(method = "method_4054", at = @At("TAIL"), require = 0)
    private void astrion$onRenderHealthIndicator(class_1309 entity, float tickDelta, float limbAngle, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {

        // The flag holds whatever method_4055 last returned on this thread, and it starts as
        // false, so nothing is drawn until that method has returned true at least once.
        if (!astrion$vanillaHasLabel.get()) return;

        if (!HealthIndicatorModule.shouldDrawFor(entity)) return;

        String styleConfig = HealthIndicatorModule.getStyle();
        // "HUD" style is excluded here; any other style value that is not "Classic" falls through
        // to the custom layout.
        if ("HUD".equals(styleConfig)) return;

        class_310 mc = class_310.method_1551();

        // Every transform below is applied after this call and is undone by the method_22909 call
        // at the end of the method, so both layouts draw in this local space.
        matrices.method_22903();

        // The anchor height is the value from method_17682 plus the configured offset, so a
        // negative offset moves the indicator down.
        float height = entity.method_17682() + HealthIndicatorModule.getHeightOffset();
        matrices.method_22904(0.0D, height, 0.0D);
        matrices.method_22907(mc.method_1561().method_24197());

        // With a module scale of 2 the factor is 0.05. Negating x and y flips both axes, so the
        // layout code below places rows with decreasing y values.
        float scale = 0.025F * HealthIndicatorModule.getScale();
        matrices.method_22905(-scale, -scale, scale);

        Matrix4f matrix = matrices.method_23760().method_23761();
        class_327 font = mc.field_1772;

        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(515);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Max health is truncated while current health and absorption are rounded up. For example,
        // 6.3 health becomes 7, so a partly lost half heart still appears as a half heart.
        int maxHealth = (int) entity.method_6063();
        int health = (int) Math.ceil(entity.method_6032());
        int absorption = (int) Math.ceil(entity.method_6067());
        int maxLight = 15728880;

        if ("Classic".equals(styleConfig)) {
            drawClassicMode(matrix, vertexConsumers, health, maxHealth, absorption, maxLight);
        } else {
            // Only class_742 entities get ping, team prefix and head. For every other entity,
            // player stays null and those parts stay hidden.
            boolean isPlayer = entity instanceof class_742;
            class_742 player = isPlayer ? (class_742) entity : null;

            int ping = 0;
            class_2561 prefixText = class_2561.method_43470("");

            // If there is no method_1562 or no entry for this UUID, ping remains 0, which produces
            // the lowest-ping color below.
            if (isPlayer && mc.method_1562() != null) {
                class_640 entry = mc.method_1562().method_2871(player.method_5667());
                if (entry != null) ping = entry.method_2959();
            }
            // The prefix is used only when method_5781 returns a class_268; any other value keeps
            // the empty placeholder.
            if (isPlayer && HealthIndicatorModule.isShowPrefix() && player.method_5781() instanceof class_268) {
                prefixText = ((class_268) player.method_5781()).method_1144();
            }
            String pureName = entity.method_5477().getString();

            boolean isSelf = isPlayer && player == mc.field_1724;
            int nameColor = 0xFFFFFFFF;
            // The self and others toggles are independent, so a color mode can be applied to other
            // players while the local player's name stays white.
            boolean applyColor = (isSelf && HealthIndicatorModule.isApplyToSelf()) || (!isSelf && HealthIndicatorModule.isApplyToOthers());
            boolean overrideColor = false;

            if (applyColor && HealthIndicatorModule.isShowName()) {
                String colorMode = HealthIndicatorModule.getNameColorMode();
                if ("Custom".equals(colorMode)) {
                    nameColor = HealthIndicatorModule.getCustomNameColor();
                    overrideColor = true;
                } else if ("Rainbow".equals(colorMode)) {
                    float speed = HealthIndicatorModule.getRainbowSpeed();
                    // Hue cycles through a 2000 ms window scaled by speed; only the fractional part
                    // is kept.
                    float hue = (float) ((System.currentTimeMillis() * (double) speed / 2000.0) % 1.0);
                    // Example: at speed 1 the hue completes a full cycle every 2000 ms; at speed 2
                    // it cycles every 1000 ms. Saturation and brightness stay at maximum.
                    nameColor = Color.hsbToRgb(hue, 1.0f, 1.0f);
                    overrideColor = true;
                }
            }

            // The thresholds run in ascending order. For example, 150 ms fails the first test and
            // matches the second, giving yellow; 300 ms or more gives red.
            int pingColor = 0xFFAAAAAA;
            if (ping < 100) pingColor = 0xFF55FF55;
            else if (ping < 200) pingColor = 0xFFFFFF55;
            else if (ping < 300) pingColor = 0xFFFFAA00;
            else pingColor = 0xFFFF5555;

            drawCustomMode(matrices, matrix, vertexConsumers, mc, font, prefixText, pureName, overrideColor, nameColor, ping, pingColor, health, maxHealth, absorption, HealthIndicatorModule.isShowName(), HealthIndicatorModule.isShowHead(), HealthIndicatorModule.isShowPing(), HealthIndicatorModule.getHealthType(), isPlayer, player, maxLight);
        }

        matrices.method_22909();
    }

    /**
     * Heart icons are 9 units wide on an 8-unit grid with 10 per row. Empty containers are drawn
     * first, then red hearts, then absorption hearts, so later icons cover earlier ones.
     */
    private void drawClassicMode(Matrix4f matrix, class_4597 vertexConsumers, int health, int maxHealth, int absorption, int light) {
        // Two health points make one heart, rounded up. For example, maxHealth 19 gives 10 hearts
        // and absorption 3 gives 2.
        int maxHpHearts = (int) Math.ceil(maxHealth / 2.0f);
        int absHearts = (int) Math.ceil(absorption / 2.0f);

        boolean overlap = "Overlap".equals(HealthIndicatorModule.getAbsorptionMode());
        // In "Overlap" mode absorption hearts reuse the first slots; otherwise they follow after
        // the health hearts. For example, 10 and 2 hearts give 10 or 12 slots.
        int totalBg = overlap ? Math.max(maxHpHearts, absHearts) : maxHpHearts + absHearts;

        // The width uses at most 10 columns plus 1 unit for the last icon's overhang. For example,
        // 10 columns give 81 units, centered with startX at -40.5.
        int cols = Math.min(10, totalBg);
        float width = cols * 8.0f + 1.0f;
        float startX = -width / 2.0f;
        float bottomY = -10.0f;

        // Empty heart containers
        for (int i = 0; i < totalBg; i++) {
            int row = i / 10;
            int col = i % 10;
            drawHeart(matrix, vertexConsumers, startX + (col * 8), bottomY - (row * 10), 16, 0, light);
        }

        // Full / half red hearts
        for (int i = 0; i < maxHpHearts; i++) {
            int row = i / 10;
            int col = i % 10;
            float drawX = startX + (col * 8);
            float drawY = bottomY - (row * 10);

            // Heart i covers points 2i+1 and 2i+2. For example, with health 7, hearts 0 to 2 are
            // full, heart 3 is half (6 < 7 but not 7 < 7), and heart 4 onward shows only its empty
            // container.
            if (i * 2 + 1 < health) {
                drawHeart(matrix, vertexConsumers, drawX, drawY, 52, 0, light);
            } else if (i * 2 < health) {
                drawHeart(matrix, vertexConsumers, drawX, drawY, 61, 0, light);
            }
        }
        // Full / half absorption hearts
        for (int i = 0; i < absHearts; i++) {
            // Slot index continues past the health hearts unless overlapping. For example, with 10
            // health hearts, absorption heart 0 goes to slot 10, which is row 1, column 0.
            int pos = overlap ? i : maxHpHearts + i;
            int row = pos / 10;
            int col = pos % 10;
            float drawX = startX + (col * 8);
            float drawY = bottomY - (row * 10);

            if (i * 2 + 1 < absorption) {
                drawHeart(matrix, vertexConsumers, drawX, drawY, 160, 0, light);
            } else if (i * 2 < absorption) {
                drawHeart(matrix, vertexConsumers, drawX, drawY, 169, 0, light);
            }
        }
    }

    /**
     * Computes the widths of the top line and the bottom line, sizes a rounded panel to the wider
     * one plus 8 units of padding, and then draws the contents left to right. The ping is placed
     * against the right edge, and the hearts or HP text are centered below.
     */
    private void drawCustomMode(class_4587 matrices, Matrix4f matrix, class_4597 vertexConsumers, class_310 mc, class_327 font,
                                class_2561 prefixText, String pureName, boolean overrideColor, int nameColor, int ping, int pingColor,
                                int health, int maxHealth, int absorption, boolean showName, boolean showHead, boolean showPing, String healthType,
                                boolean isPlayer, class_742 player, int maxLight) {

        // Head and ping require a player, so player is never dereferenced for other entities.
        boolean actualShowHead = showHead && isPlayer;
        boolean actualShowPing = showPing && isPlayer;

        String pingText = ping + " ms";

        float headSize = actualShowHead ? 10f : 0f;
        float prefixW = (showName && isPlayer) ? font.method_27525(prefixText) : 0f;
        float pureNameW = showName ? font.method_1727(pureName) : 0f;
        float nameW = prefixW + pureNameW;
        float pingW = actualShowPing ? font.method_1727(pingText) : 0f;

        float topWidth = 0;
        if (actualShowHead) topWidth += headSize;
        if (actualShowHead && (showName || actualShowPing)) topWidth += 4f;
        if (showName) topWidth += nameW;
        if (showName && actualShowPing) topWidth += 8f;
        else if (!showName && actualShowHead && actualShowPing) topWidth += 4f;
        if (actualShowPing) topWidth += pingW;

        float bottomWidth = 0;
        int maxHpHearts = (int) Math.ceil(maxHealth / 2.0f);
        int absHearts = (int) Math.ceil(absorption / 2.0f);

        boolean overlap = "Overlap".equals(HealthIndicatorModule.getAbsorptionMode());
        int totalBg = overlap ? Math.max(maxHpHearts, absHearts) : maxHpHearts + absHearts;
        // At least one row is reserved even when there are no heart slots. For example, 12 slots
        // need 2 rows.
        int rows = Math.max(1, (int) Math.ceil(totalBg / 10.0f));

        if ("Hearts".equals(healthType)) {
            bottomWidth = Math.min(10, totalBg) * 8f + 1f;
        } else {
            bottomWidth = font.method_1727((health + absorption) + " HP");
        }

        // Continuing the example, max(82, 81) + 8 = 90, so the panel spans x from -45 to 45.
        float totalWidth = Math.max(topWidth, bottomWidth);
        if (topWidth > 0 || bottomWidth > 0) totalWidth += 8f;

        float topHeight = (actualShowHead || showName || actualShowPing) ? 12f : 0f;
        float bottomHeight = "Hearts".equals(healthType) ? (rows * 10f) : 10f;
        // Example: a 12-unit top line, 2 heart rows of 10 each, and a 6-unit gap give a height of
        // 38, so the panel occupies y from -38 up to 0.
        float totalHeight = topHeight + bottomHeight + (topHeight > 0 ? 6f : 4f);

        float x = -totalWidth / 2.0f;
        float y = -totalHeight;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        int bg = theme.bgPanel;
        // Keeps the accent RGB and replaces its alpha with hudBorderAlpha. For example, accent
        // 0xFF3366CC with alpha 0x80 gives 0x803366CC.
        int border = (theme.accent & 0x00FFFFFF) | (theme.hudBorderAlpha << 24);

        RenderSystem.enableDepthTest();
        // Depth writes are off while the panel is drawn and back on afterwards, so the panel is
        // depth-tested but leaves the depth buffer unchanged for the text and icons.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        GLShapes.drawRoundedRectSafe(matrix, x, y, totalWidth, totalHeight, 4f, bg);
        GLShapes.drawRoundedBorderSafe(matrix, x, y, totalWidth, totalHeight, 4f, 1f, border);

        RenderSystem.depthMask(true);

        float currentX = x + 4f;

        if (actualShowHead) {
            drawPlayerHead(matrix, vertexConsumers, currentX, y + 4f, 10f, player.method_3117(), maxLight);
            currentX += headSize + ((!showName && !actualShowPing) ? 0f : 4f);
        }

        if (showName) {
            if (prefixW > 0) {
                drawTextWithShadow(font, prefixText, currentX, y + 5f, 0xFFFFFFFF, matrices, vertexConsumers, maxLight);
            }

            if (overrideColor) {
                drawTextWithShadow(font, pureName, currentX + prefixW, y + 5f, nameColor, matrices, vertexConsumers, maxLight);
            } else {
                drawTextWithShadow(font, pureName, currentX + prefixW, y + 5f, 0xFFFFFFFF, matrices, vertexConsumers, maxLight);
            }

            // The cursor advance is kept to match topWidth, but the ping position below does not
            // use it.
            currentX += nameW + (actualShowPing ? 8f : 0f);
        }

        // Ping is right-aligned inside the panel
        if (actualShowPing) {
            // Example: in a 90-wide panel with a 20-wide ping, the ping starts at x + 66 and ends
            // 4 units before the right edge.
            drawTextWithShadow(font, pingText, x + totalWidth - 4f - pingW, y + 5f, pingColor, matrices, vertexConsumers, maxLight);
        }

        // Row 0 is placed at the lowest y and higher rows subtract 10 each. For example, with 2
        // rows, bottomY is y + 26 and row 1 lands at y + 16, just below the top line.
        float bottomY = y + topHeight + (topHeight > 0 ? 4 : 2) + ((rows - 1) * 10);

        if ("Hearts".equals(healthType)) {
            // Centers the heart block in the panel. A 90-wide panel with 81-wide hearts gives a
            // 4.5 offset.
            float heartsX = x + (totalWidth - bottomWidth) / 2.0f;

            for (int i = 0; i < totalBg; i++) {
                int row = i / 10;
                int col = i % 10;
                drawHeart(matrix, vertexConsumers, heartsX + (col * 8), bottomY - (row * 10), 16, 0, maxLight);
            }

            for (int i = 0; i < maxHpHearts; i++) {
                int row = i / 10;
                int col = i % 10;
                float drawX = heartsX + (col * 8);
                float drawY = bottomY - (row * 10);

                if (i * 2 + 1 < health) {
                    drawHeart(matrix, vertexConsumers, drawX, drawY, 52, 0, maxLight);
                } else if (i * 2 < health) {
                    drawHeart(matrix, vertexConsumers, drawX, drawY, 61, 0, maxLight);
                }
            }
            for (int i = 0; i < absHearts; i++) {
                int pos = overlap ? i : maxHpHearts + i;
                int row = pos / 10;
                int col = pos % 10;
                float drawX = heartsX + (col * 8);
                float drawY = bottomY - (row * 10);

                if (i * 2 + 1 < absorption) {
                    drawHeart(matrix, vertexConsumers, drawX, drawY, 160, 0, maxLight);
                } else if (i * 2 < absorption) {
                    drawHeart(matrix, vertexConsumers, drawX, drawY, 169, 0, maxLight);
                }
            }
        } else {
            String hpText = (health + absorption) + " HP";
            // Integer division sets the red threshold. For example, maxHealth 20 turns red below
            // 10 and maxHealth 19 below 9. Otherwise the text is orange when absorption is present
            // and green when it is not.
            int hpColorText = health < (maxHealth / 2) ? 0xFFFF5555 : (absorption > 0 ? 0xFFFFAA00 : 0xFF55FF55);
            drawTextWithShadow(font, hpText, x + (totalWidth - bottomWidth) / 2.0f, bottomY, hpColorText, matrices, vertexConsumers, maxLight);
        }
    }

    /**
     * Draws a shadow copy offset by one unit and then the main text, using matrices for the depth
     * nudge of each pass.
     */
    private void drawTextWithShadow(class_327 font, String text, float x, float y, int color, class_4587 matrices, class_4597 vertexConsumers, int maxLight) {
        // Darkened copy of the color, alpha kept
        int shadowColor = (color & 0xFCFCFC) >> 2 | (color & 0xFF000000);

        // The shadow and the main text are pushed 0.01 apart in depth so the two passes do not
        // land at the same depth.
        matrices.method_22903();
        matrices.method_22904(0.0, 0.0, 0.01D);
        font.method_27521(
                text, x + 1f, y + 1f, shadowColor, false,
                matrices.method_23760().method_23761(), vertexConsumers,
                class_327.class_6415.field_33993,
                0, maxLight
        );
        matrices.method_22909();

        matrices.method_22903();
        matrices.method_22904(0.0, 0.0, -0.01D);
        font.method_27521(
                text, x, y, color, false,
                matrices.method_23760().method_23761(), vertexConsumers,
                class_327.class_6415.field_33993,
                0, maxLight
        );
        matrices.method_22909();
    }

    private void drawTextWithShadow(class_327 font, class_2561 text, float x, float y, int color, class_4587 matrices, class_4597 vertexConsumers, int maxLight) {
        matrices.method_22903();
        matrices.method_22904(0.0D, 0.0D, 0.01D);

        // Shadow pass: same text with every style forced to dark gray
        class_5481 shadowText = new class_5481() {
            @Override
            public boolean accept(class_5224 visitor) {
                return text.method_30937().accept(new class_5224() {
                    @Override
                    public boolean accept(int index, class_2583 style, int codePoint) {
                        return visitor.accept(index, style.method_10977(class_124.field_1063), codePoint);
                    }
                });
            }
        };

        font.method_22942(
                shadowText, x + 1f, y + 1f, 0xFF3F3F3F, false,
                matrices.method_23760().method_23761(), vertexConsumers,
                class_327.class_6415.field_33993,
                0, maxLight
        );
        matrices.method_22909();

        matrices.method_22903();
        matrices.method_22904(0.0D, 0.0D, -0.01D);
        font.method_30882(
                text, x, y, color, false,
                matrices.method_23760().method_23761(), vertexConsumers,
                class_327.class_6415.field_33993,
                0, maxLight
        );
        matrices.method_22909();
    }

    /**
     * Emits one 9x9 quad sampling a 9x9 texel square at (u, v) in the 256-wide atlas. For example,
     * u = 52 maps to 0.203125 through 0.23828125.
     */
    private void drawHeart(Matrix4f matrix, class_4597 vertexConsumers, float x, float y, int u, int v, int light) {
        float minX = x;
        float maxX = x + 9f;
        float minY = y;
        float maxY = y + 9f;
        float minU = u / 256f;
        float maxU = (u + 9) / 256f;
        float minV = v / 256f;
        float maxV = (v + 9) / 256f;

        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23028(ICONS));
        buffer.method_22918(matrix, minX, maxY, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22916(light).method_1344();
        buffer.method_22918(matrix, maxX, maxY, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22916(light).method_1344();
        buffer.method_22918(matrix, maxX, minY, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22916(light).method_1344();
        buffer.method_22918(matrix, minX, minY, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22916(light).method_1344();
    }

    /**
     * Draws two quads from the same skin texture at the same size: the face region and then the
     * hat region in front of it at z -0.01. Each region spans one eighth of the texture's width
     * and height.
     */
    private void drawPlayerHead(Matrix4f matrix, class_4597 vertexConsumers, float x, float y, float size, class_2960 skin, int light) {

        // Face region of the skin texture
        float minU1 = 0.125f, maxU1 = 0.250f;
        float minV1 = 0.125f, maxV1 = 0.250f;

        // Hat overlay region of the skin texture
        float minU2 = 0.625f, maxU2 = 0.750f;
        float minV2 = 0.125f, maxV2 = 0.250f;

        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23028(skin));

        buffer.method_22918(matrix, x, y + size, 0).method_1336(255, 255, 255, 255).method_22913(minU1, maxV1).method_22916(light).method_1344();
        buffer.method_22918(matrix, x + size, y + size, 0).method_1336(255, 255, 255, 255).method_22913(maxU1, maxV1).method_22916(light).method_1344();
        buffer.method_22918(matrix, x + size, y, 0).method_1336(255, 255, 255, 255).method_22913(maxU1, minV1).method_22916(light).method_1344();
        buffer.method_22918(matrix, x, y, 0).method_1336(255, 255, 255, 255).method_22913(minU1, minV1).method_22916(light).method_1344();

        // The overlay uses the same size as the face, so the hat layer covers exactly the face
        // square.
        float overlaySize = size;
        buffer.method_22918(matrix, x, y + overlaySize, -0.01f).method_1336(255, 255, 255, 255).method_22913(minU2, maxV2).method_22916(light).method_1344();
        buffer.method_22918(matrix, x + overlaySize, y + overlaySize, -0.01f).method_1336(255, 255, 255, 255).method_22913(maxU2, maxV2).method_22916(light).method_1344();
        buffer.method_22918(matrix, x + overlaySize, y, -0.01f).method_1336(255, 255, 255, 255).method_22913(maxU2, minV1).method_22916(light).method_1344();
        buffer.method_22918(matrix, x, y, -0.01f).method_1336(255, 255, 255, 255).method_22913(minU2, minV1).method_22916(light).method_1344();
    }
}
