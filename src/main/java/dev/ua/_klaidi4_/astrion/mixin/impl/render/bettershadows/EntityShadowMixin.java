/*
 * Changes how entity shadows are drawn in class_898 while BetterShadowsModule is active. The
 * method_23166 shadow routine is cancelled for some entities and its radius argument is scaled.
 * The layer it asks for from the vertex consumer provider is swapped for a white gradient texture
 * that is built once, on first use, and cached in a static field. Each vertex written by
 * method_23162 is replaced by one tinted with the module's color and alpha. With the module off,
 * every hook passes the original values through, except that entities for which method_5767 is
 * true still lose their shadow.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.bettershadows;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.bettershadows.BetterShadowsModule;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4538;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public class EntityShadowMixin {

    /**
     * Stays null until the client instance and its texture manager exist, so a build that could
     * not run is tried again on the next call.
     */
    private static class_1921 astrion$whiteShadowLayer = null;

    // Lazily builds a white radial-gradient texture used as the shadow layer
    private static class_1921 astrion$getWhiteShadowLayer() {
        if (astrion$whiteShadowLayer == null) {
            class_310 mc = class_310.method_1551();
            if (mc != null && mc.method_1531() != null) {
                class_1043 texture = new class_1043(64, 64, false);
                class_1011 img = texture.method_4525();
                if (img != null) {
                    for (int x = 0; x < 64; x++) {
                        for (int y = 0; y < 64; y++) {
                            // Maps pixel indices 0..63 onto -1..1 around the texture center, so
                            // dist is 0 in the middle and 1 at the edge of the inscribed circle.
                            double dx = (x - 31.5) / 31.5;
                            double dy = (y - 31.5) / 31.5;
                            double dist = Math.sqrt(dx * dx + dy * dy);
                            int alpha = 0;
                            if (dist < 1.0) {
                                double fade = 1.0 - dist;
                                // Steepens the falloff so everything within dist 1/3 is fully
                                // opaque; for example, dist 0.5 gives fade 0.75 and alpha 191,
                                // while dist 1 or more leaves alpha 0, so the corners are
                                // transparent.
                                fade = Math.min(1.0, fade * 1.5);
                                alpha = (int) (fade * 255.0);
                                alpha = Math.max(0, Math.min(255, alpha));
                            }
                            // Alpha goes in the top byte and the three lower bytes are all 0xFF,
                            // so the color channels are white and any tint comes only from the
                            // vertex color.
                            int color = (alpha << 24) | 0x00FFFFFF;
                            img.method_4305(x, y, color);
                        }
                    }

                    texture.method_4524();
                    texture.method_23207();
                    RenderSystem.texParameter(3553, 10242, 33071);
                    RenderSystem.texParameter(3553, 10243, 33071);

                    class_2960 id = mc.method_1531().method_4617("astrion_white_shadow", texture);
                    astrion$whiteShadowLayer = class_1921.method_24469(id);
                }
            }
        }
        return astrion$whiteShadowLayer;
    }

    @Inject(method = "method_23166", at = @At("HEAD"), cancellable = true)
    private static void astrion$onRenderShadow(class_4587 matrices, class_4597 vertexConsumers, class_1297 entity, float opacity, float tickDelta, class_4538 world, float radius, CallbackInfo ci) {
        // This check runs before the module check, so the shadow is skipped whenever method_5767
        // is true, even with the module off.
        if (entity.method_5767()) {
            ci.cancel();
            return;
        }

        if (BetterShadowsModule.isActive()) {
            if (BetterShadowsModule.isOnlyPlayers() &&
                    !(((Object)entity) instanceof class_1657)) {
                ci.cancel();
                return;
            }

            // A multiplier at or near zero would scale the radius to almost nothing, so the shadow
            // is skipped entirely.
            if (BetterShadowsModule.getSizeMultiplier() <= 0.001f) {
                ci.cancel();
            }
        }
    }

    /**
     * ordinal 2 picks the third float parameter, radius, which follows opacity and tickDelta; for
     * example, radius 0.5 with multiplier 1.5 becomes 0.75.
     */
    @ModifyVariable(method = "method_23166", at = @At("HEAD"),
            ordinal = 2, argsOnly = true)
    private static float astrion$modifyRadius(float radius) {
        if (BetterShadowsModule.isActive()) {
            return radius * BetterShadowsModule.getSizeMultiplier();
        }
        return radius;
    }

    @ModifyArg(method = "method_23166", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_4597;getBuffer(Lnet/minecraft/class_1921;)Lnet/minecraft/class_4588;"),
            index = 0)
    private static class_1921 astrion$modifyShadowLayer(class_1921 layer) {
        if (BetterShadowsModule.isActive()) {
            class_1921 whiteLayer = astrion$getWhiteShadowLayer();
            // Falls back to the original layer while the texture cannot be built.
            return whiteLayer != null ? whiteLayer : layer;
        }
        return layer;
    }

    @Inject(method = "method_23162", at = @At("HEAD"), cancellable = true)
    private static void astrion$onDrawShadowVertex(class_4587.class_4665 entry, class_4588 vertices, float alpha, float x, float y, float z, float u, float v, CallbackInfo ci) {
        if (BetterShadowsModule.isActive()) {
            // Only the RGB bytes of getColor are used; opacity comes from getAlpha on a 0..255
            // scale.
            int color = BetterShadowsModule.getColor();
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            // The incoming vertex alpha is doubled and clamped, so any vertex with alpha 0.5 or
            // more gets the full target alpha.
            float fadeRatio = Math.max(0.0f, Math.min(1.0f, alpha * 2.0f));

            float targetAlpha = BetterShadowsModule.getAlpha() / 255.0f;
            // For example, getAlpha 128 with vertex alpha 0.25 gives fadeRatio 0.5 and a newAlpha
            // of about 64.
            int newAlpha = (int)(targetAlpha * fadeRatio * 255.0f);
            newAlpha = Math.max(0, Math.min(255, newAlpha));

            vertices.method_22918(entry.method_23761(), x, y, z)
                    .method_1336(r, g, b, newAlpha)
                    .method_22913(u, v)
                    .method_22922(class_4608.field_21444)
                    .method_22916(15728880)
                    .method_23763(entry.method_23762(), 0.0F, 1.0F, 0.0F)
                    .method_1344();
            // Cancelling keeps the original vertex from also being written to the same consumer.
            ci.cancel();
        }
    }
}
