/*
 * Draws every recorded projectile trail as camera-relative line segments after the hooked method
 * returns. The inject method skips the frame when no trail has two points and otherwise sets
 * blend, depth and cull state. It calls drawTrails once for an optional wide, faint glow and once
 * for the line itself, then resets the line width and the other state. drawTrails reads the shared
 * PROJECTILE_TRAILS map directly and batches all trails into one draw per call.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.trajectories;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.trajectories.TrajectoriesModule;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the projectile trails TrajectoriesModule.onTick records as lines, at the end of world
 * rendering like CustomCritEffectRenderMixin.
 */
@Mixin(class_761.class)
public class TrajectoriesRenderMixin {

    @Inject(method = "method_22710", at = @At("TAIL"))
    private void astrion$renderTrajectories(class_4587 matrices, float tickDelta, long limitTime,
                                            boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer,
                                            class_765 lightmapTextureManager, Matrix4f matrix4f, CallbackInfo ci) {
        if (!TrajectoriesModule.isActive()) return;
        // A segment needs two points in a trail; when no trail has them, the method returns before
        // any render state is changed.
        if (TrajectoriesModule.PROJECTILE_TRAILS.values().stream().noneMatch(trail -> trail.size() > 1)) return;

        RenderSystem.getModelViewStack().method_22903();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34535);

        class_243 cam = camera.method_19326();
        Matrix4f matrix = matrices.method_23760().method_23761();
        int color = TrajectoriesModule.getColor();
        float width = TrajectoriesModule.getLineWidth();

        // The glow is the same lines drawn first, three times as wide at a quarter of the alpha.
        if (TrajectoriesModule.isGlow()) {
            // Alpha is divided as an int: alpha 200 gives 50, and any alpha below 4 gives an
            // invisible glow. A width of 2 becomes 6.
            drawTrails(matrix, cam, Color.withAlpha(color, Color.alpha(color) / 4), width * 3f);
        }
        // The line is drawn second so it lies over the glow, and with depth writes off the glow
        // cannot hide it.
        drawTrails(matrix, cam, color, width);

        // drawTrails leaves behind the last width it set, so the width is put back to 1 here.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.getModelViewStack().method_22909();
        RenderSystem.applyModelViewMatrix();
    }

    /**
     * A trail of n points adds n - 1 segments of two vertices each. Empty and one-point trails add
     * none, but the batch is still begun and ended.
     */
    private static void drawTrails(Matrix4f matrix, class_243 cam, int color, float width) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color), a = Color.alpha(color);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        RenderSystem.lineWidth(width);
        buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);
        for (List<class_243> trail : TrajectoriesModule.PROJECTILE_TRAILS.values()) {
            for (int i = 1; i < trail.size(); i++) {
                class_243 from = trail.get(i - 1), to = trail.get(i);
                float x1 = (float) (from.field_1352 - cam.field_1352), y1 = (float) (from.field_1351 - cam.field_1351), z1 = (float) (from.field_1350 - cam.field_1350);
                float x2 = (float) (to.field_1352 - cam.field_1352), y2 = (float) (to.field_1351 - cam.field_1351), z2 = (float) (to.field_1350 - cam.field_1350);
                // Each segment's normal is its direction, as the lines shader expects.
                float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
                float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                // A zero-length segment keeps a zero normal instead of dividing by zero.
                if (len > 0) { dx /= len; dy /= len; dz /= len; }
                buffer.method_22918(matrix, x1, y1, z1).method_1336(r, g, b, a).method_22914(dx, dy, dz).method_1344();
                buffer.method_22918(matrix, x2, y2, z2).method_1336(r, g, b, a).method_22914(dx, dy, dz).method_1344();
            }
        }
        tessellator.method_1350();
    }
}
