/*
 * Builds a ribbon from the module's recorded trail points on every frame after the hooked method
 * returns. The newest point is moved to the player's interpolated position, and the tail is
 * shortened by the interpolated retract offset. Every point is then made relative to the camera.
 * Width, colour and alpha are worked out once per point, and each pair of neighbouring points
 * becomes one quad, either upright or flat. Render state is changed before a single batched draw
 * and put back after it.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.sonictrail;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.sonictrail.SonicTrailModule;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;

import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the points SonicTrailModule.onTick records as a ribbon behind the player, at the end of
 * world rendering like CustomCritEffectRenderMixin.
 */
@Mixin(class_761.class)
public class SonicTrailRenderMixin {

    @Inject(method = "method_22710", at = @At("TAIL"))
    private void astrion$renderSonicTrail(class_4587 matrices, float tickDelta, long limitTime,
                                          boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer,
                                          class_765 lightmapTextureManager, Matrix4f matrix4f, CallbackInfo ci) {
        if (!SonicTrailModule.isActive()) return;
        SonicTrailModule module = SonicTrailModule.instance;
        class_746 player = class_310.method_1551().field_1724;
        // Without a player there is nothing to anchor the newest point to, so no trail is drawn
        // this frame.
        if (player == null) return;

        // The tail is cut by the retract offset, interpolated between the last two ticks.
        float retract = module.prevRetractOffset + (module.retractOffset - module.prevRetractOffset) * tickDelta;
        // Rounding up keeps a partly retracted point. For example, trailLength 20 and retract 3.4
        // give ceil(16.6) = 17 points, while a negative retract would go past 20 and is capped
        // there.
        int count = Math.min(module.trailLength, (int) Math.ceil(module.trailLength - retract));
        // One segment needs two points, and this check also keeps count - 1 in the t division
        // below from being zero.
        if (count < 2) return;

        class_243[] points = new class_243[count];
        // The points are copied, so replacing the first entry leaves module.trail untouched.
        // module.trail must hold at least count points, or arraycopy throws.
        System.arraycopy(module.trail, 0, points, 0, count);
        // The newest point follows the player between ticks.
        points[0] = new class_243(class_3532.method_16436(tickDelta, player.field_6014, player.method_23317()),
                class_3532.method_16436(tickDelta, player.field_6036, player.method_23318()),
                class_3532.method_16436(tickDelta, player.field_5969, player.method_23321()));

        class_243 cam = camera.method_19326();
        Matrix4f matrix = matrices.method_23760().method_23761();
        float height = module.getHeight();
        float spread = module.getSpreadPower();
        float alpha = module.getAlpha();
        float speed = module.getRainbowSpeed();
        // Hue runs from 0 to just under 1 over a period of 3000 / speed milliseconds. For example,
        // speed 2 gives a 1500 ms period, and a clock 750 ms into that period gives hue 0.5.
        float hue = (System.currentTimeMillis() % (long) (3000f / speed)) / (3000f / speed);

        // Each state change made here is undone after drawing, and this push is paired with the
        // pop there.
        RenderSystem.getModelViewStack().method_22903();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34540);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);

        float[] x = new float[count], y = new float[count], z = new float[count];
        float[] half = new float[count];
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // t is 0 at the newest point and 1 at the tail, so with count 5 it takes the values 0,
            // 0.25, 0.5, 0.75 and 1.
            float t = i / (float) (count - 1);
            x[i] = (float) (points[i].field_1352 - cam.field_1352);
            y[i] = (float) (points[i].field_1351 - cam.field_1351);
            z[i] = (float) (points[i].field_1350 - cam.field_1350);
            // The ribbon widens toward the tail by the spread and fades out along it.
            half[i] = height / 2f * (1f + spread * t);
            int base = module.isRainbow() ? Color.hsbToRgb(hue + t, 1f, 1f) : module.getColor();
            // Alpha falls linearly to 0 at the tail: alpha 0.8 gives 204 at the head and 102
            // halfway along.
            colors[i] = Color.withAlpha(base, (int) (255 * alpha * (1f - t)));
        }

        // count points make count - 1 quads, and each quad reuses its end values as the next
        // quad's start, so the ribbon has no gaps.
        for (int i = 0; i < count - 1; i++) {
            int j = i + 1;
            if (module.isVertical()) {
                // An upright band centred half the height above the feet.
                float midI = y[i] + height / 2f, midJ = y[j] + height / 2f;
                // At the head, half is height / 2, so the band there spans exactly from the feet
                // to one height above them.
                vertex(buffer, matrix, x[i], midI - half[i], z[i], colors[i]);
                vertex(buffer, matrix, x[i], midI + half[i], z[i], colors[i]);
                vertex(buffer, matrix, x[j], midJ + half[j], z[j], colors[j]);
                vertex(buffer, matrix, x[j], midJ - half[j], z[j], colors[j]);
            } else {
                // A flat band at the feet, across the direction between the two points (the last
                // move direction where they coincide).
                double dx = x[i] - x[j], dz = z[i] - z[j];
                double len = Math.sqrt(dx * dx + dz * dz);
                // Coinciding points give no direction, so the module's last move direction is used
                // instead. The floor on len stops a zero move direction from dividing by zero,
                // which leaves a zero-width quad.
                if (len < 1.0E-4) {
                    dx = module.getLastMoveDir().field_1352;
                    dz = module.getLastMoveDir().field_1350;
                    len = Math.max(1.0E-4, Math.sqrt(dx * dx + dz * dz));
                }
                // (-dz, dx) / len is the unit vector at right angles to the segment in the
                // horizontal plane; for example, dx 1 and dz 0 give px 0 and pz 1.
                float px = (float) (-dz / len), pz = (float) (dx / len);
                vertex(buffer, matrix, x[i] - px * half[i], y[i], z[i] - pz * half[i], colors[i]);
                vertex(buffer, matrix, x[i] + px * half[i], y[i], z[i] + pz * half[i], colors[i]);
                vertex(buffer, matrix, x[j] + px * half[j], y[j], z[j] + pz * half[j], colors[j]);
                vertex(buffer, matrix, x[j] - px * half[j], y[j], z[j] - pz * half[j], colors[j]);
            }
        }
        tessellator.method_1350();

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        // Pops the model-view stack that was pushed before drawing, keeping pushes and pops
        // balanced.
        RenderSystem.getModelViewStack().method_22909();
        RenderSystem.applyModelViewMatrix();
    }

    /**
     * Writes one vertex: the position is transformed by matrix, and the packed colour is split
     * into its four channels.
     */
    private static void vertex(class_287 buffer, Matrix4f matrix, float x, float y, float z, int color) {
        buffer.method_22918(matrix, x, y, z)
                .method_1336(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)).method_1344();
    }
}
