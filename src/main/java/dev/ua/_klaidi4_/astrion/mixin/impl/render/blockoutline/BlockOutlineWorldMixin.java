/*
 * Replaces the block outline drawn by class_761 while BlockOutlineModule is active. The shared
 * BlockOutlineModule.rendering flag is cleared at the head of method_22710 and set to the module's
 * active state at the head of method_22712; the RenderSystem line width hook reads this flag. When
 * the module is active, the original outline is cancelled. The block's shape is then drawn as an
 * optional translucent fill of box faces and an optional set of edge lines, both pushed slightly
 * outward from the block center. Afterwards, the depth, cull and blend state changed here is put
 * back.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.blockoutline;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.blockoutline.BlockOutlineModule;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3726;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class BlockOutlineWorldMixin {

    /**
     * Keeps the flag false from the start of method_22710 until method_22712 sets it again;
     * require = 0 makes this hook optional.
     */
    @Inject(method = "method_22710", at = @At("HEAD"), require = 0)
    private void astrion$resetOutlineFlag(class_4587 matrices, float tickDelta, long limitTime, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightmapTextureManager, Matrix4f positionMatrix, CallbackInfo ci) {
        BlockOutlineModule.rendering = false;
    }

    @Inject(method = "method_22712", at = @At("HEAD"), cancellable = true, require = 1)
    private void astrion$onOutlineStart(class_4587 matrices, class_4588 vertexConsumer, class_1297 entity, double cameraX, double cameraY, double cameraZ, class_2338 pos, class_2680 state, CallbackInfo ci) {
        // The flag is assigned before the active check, so it is false whenever the original
        // outline is drawn, and it stays true after a replaced outline until the next method_22710
        // call.
        BlockOutlineModule.rendering = BlockOutlineModule.isActive();

        if (!BlockOutlineModule.isActive()) return;

        // Cancelling comes before the empty-shape check, so an empty shape draws nothing at all.
        ci.cancel();

        class_265 shape = state.method_26172(entity.method_37908(), pos, class_3726.method_16195(entity));
        // This return happens before any RenderSystem state is changed, so nothing needs
        // restoring.
        if (shape.method_1110()) return;

        // The block corner relative to the camera is added to every shape coordinate, which puts
        // the vertices in camera-relative space for the pose matrix.
        double dx = pos.method_10263() - cameraX;
        double dy = pos.method_10264() - cameraY;
        double dz = pos.method_10260() - cameraZ;

        Matrix4f matrix = matrices.method_23760().method_23761();
        // Each coordinate c becomes (c - 0.5) * 1.002 + 0.5 plus the offset, scaling about the
        // block center; a full cube's 0 and 1 become -0.001 and 1.001, so its surfaces sit just
        // outside the block.
        float expand = 0.002f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        if (BlockOutlineModule.isFillEnabled()) {
            class_289 tess = class_289.method_1348();
            class_287 buffer = tess.method_1349();

            RenderSystem.setShader(class_757::method_34540);

            int color = BlockOutlineModule.getFillColor();
            int fr = (color >> 16) & 0xFF;
            int fg = (color >> 8) & 0xFF;
            int fb = color & 0xFF;
            // Fill alpha is read as a 0..1 fraction; for example, 0.4 gives 102.
            int fa = (int)(BlockOutlineModule.getFillAlpha() * 255f);

            buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);

            // Each box of the shape adds four vertices for each of its six faces, in this order:
            // min Y, max Y, min Z, max Z, min X, max X.
            shape.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> {
                float eMinX = (float) ((minX - 0.5) * (1.0 + expand) + 0.5 + dx);
                float eMinY = (float) ((minY - 0.5) * (1.0 + expand) + 0.5 + dy);
                float eMinZ = (float) ((minZ - 0.5) * (1.0 + expand) + 0.5 + dz);
                float eMaxX = (float) ((maxX - 0.5) * (1.0 + expand) + 0.5 + dx);
                float eMaxY = (float) ((maxY - 0.5) * (1.0 + expand) + 0.5 + dy);
                float eMaxZ = (float) ((maxZ - 0.5) * (1.0 + expand) + 0.5 + dz);

                buffer.method_22918(matrix, eMinX, eMinY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMinY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMinY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMinX, eMinY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();

                buffer.method_22918(matrix, eMinX, eMaxY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMinX, eMaxY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMaxY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMaxY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();

                buffer.method_22918(matrix, eMinX, eMinY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMinX, eMaxY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMaxY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMinY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();

                buffer.method_22918(matrix, eMinX, eMinY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMinY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMaxY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMinX, eMaxY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();

                buffer.method_22918(matrix, eMinX, eMinY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMinX, eMinY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMinX, eMaxY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMinX, eMaxY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();

                buffer.method_22918(matrix, eMaxX, eMinY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMaxY, eMinZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMaxY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
                buffer.method_22918(matrix, eMaxX, eMinY, eMaxZ).method_1336(fr, fg, fb, fa).method_1344();
            });

            // Finishes the fill batch before the outline section begins a new one on the
            // tessellator from method_1348.
            tess.method_1350();
        }

        if (BlockOutlineModule.isOutlineEnabled()) {
            // Conversion examples: 0.5 gives 127, 200 stays 200, and exactly 1.0 gives 255, so a
            // 0..255 value of 1 is read as full intensity.
            float rF = BlockOutlineModule.getOutlineRed();
            float gF = BlockOutlineModule.getOutlineGreen();
            float bF = BlockOutlineModule.getOutlineBlue();
            float aF = BlockOutlineModule.getOutlineAlpha();

            // Components may be given either as 0..1 or as 0..255
            int r = rF <= 1.0f ? (int)(rF * 255f) : (int)rF;
            int g = gF <= 1.0f ? (int)(gF * 255f) : (int)gF;
            int b = bF <= 1.0f ? (int)(bF * 255f) : (int)bF;
            int a = aF <= 1.0f ? (int)(aF * 255f) : (int)aF;

            class_289 tess = class_289.method_1348();
            class_287 buffer = tess.method_1349();

            // While the flag is true, the RenderSystem hook also substitutes getLineWidth into
            // every other lineWidth call.
            RenderSystem.lineWidth(BlockOutlineModule.getLineWidth());
            RenderSystem.setShader(class_757::method_34535);

            buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);

            // Each callback yields one segment, written as two vertices at its min and max points.
            shape.method_1104((minX, minY, minZ, maxX, maxY, maxZ) -> {
                float eMinX = (float) ((minX - 0.5) * (1.0 + expand) + 0.5 + dx);
                float eMinY = (float) ((minY - 0.5) * (1.0 + expand) + 0.5 + dy);
                float eMinZ = (float) ((minZ - 0.5) * (1.0 + expand) + 0.5 + dz);
                float eMaxX = (float) ((maxX - 0.5) * (1.0 + expand) + 0.5 + dx);
                float eMaxY = (float) ((maxY - 0.5) * (1.0 + expand) + 0.5 + dy);
                float eMaxZ = (float) ((maxZ - 0.5) * (1.0 + expand) + 0.5 + dz);

                // The normal is the segment's direction, normalized; a zero-length segment keeps a
                // zero normal because the division is skipped.
                float normalX = eMaxX - eMinX;
                float normalY = eMaxY - eMinY;
                float normalZ = eMaxZ - eMinZ;

                float length = (float) Math.sqrt(normalX*normalX + normalY*normalY + normalZ*normalZ);
                if (length > 0) {
                    normalX /= length;
                    normalY /= length;
                    normalZ /= length;
                }

                buffer.method_22918(matrix, eMinX, eMinY, eMinZ).method_1336(r, g, b, a).method_22914(normalX, normalY, normalZ).method_1344();
                buffer.method_22918(matrix, eMaxX, eMaxY, eMaxZ).method_1336(r, g, b, a).method_22914(normalX, normalY, normalZ).method_1344();
            });

            // After this block, the line width is reset from the window width; for example, 3840
            // gives 5.0, and any width of 1920 or less gives 2.5.
            tess.method_1350();
        }

        // Restore a line width scaled to the framebuffer width
        RenderSystem.lineWidth(Math.max(2.5F, class_310.method_1551().method_22683().method_4489() / 1920.0F * 2.5F));
        // Reverses the depth mask, culling and blend changes made before drawing; the blend
        // function set by defaultBlendFunc is not reset.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
