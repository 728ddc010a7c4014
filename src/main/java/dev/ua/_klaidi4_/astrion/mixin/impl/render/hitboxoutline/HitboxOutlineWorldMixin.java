/*
 * This hook draws the queued hitboxes at the tail of method_22710, after the world pass. For each
 * HitboxData it interpolates the entity position, shifts the bounding box there and converts it to
 * camera-relative floats. Module settings then decide whether it draws a translucent fill, an edge
 * outline, a small box at eye height and a look-direction line, each as its own begin/flush batch.
 * Blend, depth and cull state are set once before the loop and reset afterwards. The queue is
 * cleared at the end, so entries never carry over to a later frame.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.hitboxoutline;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.hitboxoutline.HitboxOutlineModule;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class HitboxOutlineWorldMixin {

    /**
     * The box goes out as six faces of four corners each, 24 vertices in total, so the buffer must
     * have been started in the draw mode for four-vertex primitives (field_27382 below). Cull is
     * disabled by the caller, so the winding of each face does not matter.
     */
    private static void drawSolidBox(class_287 buffer, Matrix4f matrix,
                                     float x1, float y1, float z1, float x2, float y2, float z2,
                                     int r, int g, int b, int a) {
        buffer.method_22918(matrix, x1, y1, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y2, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y2, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y1, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y1, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y1, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y2, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y2, z2).method_1336(r, g, b, a).method_1344();

        // This face is the x1 side; the next groups are the x2 side, then the y1 floor and the y2
        // top.
        buffer.method_22918(matrix, x1, y1, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y1, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y2, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y2, z1).method_1336(r, g, b, a).method_1344();

        buffer.method_22918(matrix, x2, y1, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y2, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y2, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y1, z2).method_1336(r, g, b, a).method_1344();

        buffer.method_22918(matrix, x1, y1, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y1, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y1, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y1, z2).method_1336(r, g, b, a).method_1344();

        buffer.method_22918(matrix, x1, y2, z1).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x1, y2, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y2, z2).method_1336(r, g, b, a).method_1344();
        buffer.method_22918(matrix, x2, y2, z1).method_1336(r, g, b, a).method_1344();
    }

    /**
     * For line vertices, the normal argument carries the direction of the edge, not a surface
     * normal; the look line below fills it the same way.
     */
    private static void lineVertex(class_287 buf, Matrix4f m, float x, float y, float z, int r, int g, int b, int a, float nx, float ny, float nz) {
        buf.method_22918(m, x, y, z).method_1336(r, g, b, a).method_22914(nx, ny, nz).method_1344();
    }

    /**
     * The outline is the box's 12 edges as 24 vertices in pairs. The first four pairs ring the y1
     * level, the next four ring the y2 level, and the last four are the vertical edges. Each
     * vertex's normal points along its own edge.
     */
    private static void drawBoxOutline(class_287 buffer, Matrix4f matrix,
                                       float x1, float y1, float z1, float x2, float y2, float z2,
                                       int r, int g, int b, int a) {
        lineVertex(buffer, matrix, x1, y1, z1, r, g, b, a, 1, 0, 0); lineVertex(buffer, matrix, x2, y1, z1, r, g, b, a, 1, 0, 0);
        lineVertex(buffer, matrix, x2, y1, z1, r, g, b, a, 0, 0, 1); lineVertex(buffer, matrix, x2, y1, z2, r, g, b, a, 0, 0, 1);
        lineVertex(buffer, matrix, x2, y1, z2, r, g, b, a, -1, 0, 0); lineVertex(buffer, matrix, x1, y1, z2, r, g, b, a, -1, 0, 0);
        lineVertex(buffer, matrix, x1, y1, z2, r, g, b, a, 0, 0, -1); lineVertex(buffer, matrix, x1, y1, z1, r, g, b, a, 0, 0, -1);

        lineVertex(buffer, matrix, x1, y2, z1, r, g, b, a, 1, 0, 0); lineVertex(buffer, matrix, x2, y2, z1, r, g, b, a, 1, 0, 0);
        lineVertex(buffer, matrix, x2, y2, z1, r, g, b, a, 0, 0, 1); lineVertex(buffer, matrix, x2, y2, z2, r, g, b, a, 0, 0, 1);
        lineVertex(buffer, matrix, x2, y2, z2, r, g, b, a, -1, 0, 0); lineVertex(buffer, matrix, x1, y2, z2, r, g, b, a, -1, 0, 0);
        lineVertex(buffer, matrix, x1, y2, z2, r, g, b, a, 0, 0, -1); lineVertex(buffer, matrix, x1, y2, z1, r, g, b, a, 0, 0, -1);

        // The vertical edges share the normal (0, 1, 0) because each runs from y1 up to y2.
        lineVertex(buffer, matrix, x1, y1, z1, r, g, b, a, 0, 1, 0); lineVertex(buffer, matrix, x1, y2, z1, r, g, b, a, 0, 1, 0);
        lineVertex(buffer, matrix, x2, y1, z1, r, g, b, a, 0, 1, 0); lineVertex(buffer, matrix, x2, y2, z1, r, g, b, a, 0, 1, 0);
        lineVertex(buffer, matrix, x2, y1, z2, r, g, b, a, 0, 1, 0); lineVertex(buffer, matrix, x2, y2, z2, r, g, b, a, 0, 1, 0);
        lineVertex(buffer, matrix, x1, y1, z2, r, g, b, a, 0, 1, 0); lineVertex(buffer, matrix, x1, y2, z2, r, g, b, a, 0, 1, 0);
    }

    @Inject(method = "method_22710", at = @At("TAIL"))
    private void astrion$onRenderWorldTail(class_4587 matrices, float tickDelta, long limitTime,
                                           boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer,
                                           class_765 lightmapTextureManager, Matrix4f matrix4f, CallbackInfo ci) {
        // This early return happens before any state change, so a frame with nothing queued leaves
        // render state untouched.
        if (HitboxOutlineModule.HITBOXES_TO_RENDER.isEmpty()) return;

        // This stack change is closed by the method_22909 call at the end. applyModelViewMatrix is
        // needed after each change so the shaders see the current matrix.
        RenderSystem.getModelViewStack().method_22903();
        RenderSystem.applyModelViewMatrix();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Turning off depth writes keeps one translucent fill from hiding another box drawn after
        // it. Depth testing is chosen separately just below.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        // When drawing through walls, depth testing is turned off entirely. Otherwise LEQUAL lets
        // the shapes pass where they sit exactly on existing geometry.
        if (HitboxOutlineModule.isThroughWalls()) {
            RenderSystem.disableDepthTest();
        } else {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
        }

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        class_310 mc = class_310.method_1551();

        // The camera position is subtracted from every coordinate below. This keeps the floats
        // small: an entity at x = 10000.3 with the camera at 10000.0 becomes 0.3, where float
        // precision is still fine.
        double rx = camera.method_19326().field_1352;
        double ry = camera.method_19326().field_1351;
        double rz = camera.method_19326().field_1350;

        // The same matrix from the caller's stack is used for every vertex, so all shapes share
        // the world view.
        Matrix4f camMatrix = matrices.method_23760().method_23761();

        for (HitboxOutlineModule.HitboxData data : HitboxOutlineModule.HITBOXES_TO_RENDER) {
            // Each axis is interpolated between the stored field (field_6014 here) and the current
            // position by data.tickDelta. For example, 10.0 and 11.0 with tickDelta 0.5 give 10.5.
            double lerpX = class_3532.method_16436(data.tickDelta, data.entity.field_6014, data.entity.method_23317());
            double lerpY = class_3532.method_16436(data.tickDelta, data.entity.field_6036, data.entity.method_23318());
            double lerpZ = class_3532.method_16436(data.tickDelta, data.entity.field_5969, data.entity.method_23321());

            // method_5829 gives the box at the current position, so offsetting by (interpolated −
            // current) moves it to the interpolated spot. For example, 10.5 − 11.0 shifts x by
            // −0.5.
            class_238 box = data.entity.method_5829().method_989(
                    lerpX - data.entity.method_23317(),
                    lerpY - data.entity.method_23318(),
                    lerpZ - data.entity.method_23321()
            );

            float minX = (float) (box.field_1323 - rx), minY = (float) (box.field_1322 - ry), minZ = (float) (box.field_1321 - rz);
            float maxX = (float) (box.field_1320 - rx), maxY = (float) (box.field_1325 - ry), maxZ = (float) (box.field_1324 - rz);

            if (HitboxOutlineModule.isFillEnabled()) {
                int color = HitboxOutlineModule.getFillColor();
                // Colour channels come from the packed int: 0xFF8000 gives r = 255, g = 128, b =
                // 0. The top byte is ignored here because alpha comes from the module setting.
                int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
                // A fill alpha of 0.5 becomes (int) 127.5 = 127, since the cast truncates.
                int a = (int) (HitboxOutlineModule.getFillAlpha() * 255);

                // The shader must be set before the buffer is started, and each shape ends with
                // method_1350, which flushes it as its own draw.
                RenderSystem.setShader(class_757::method_34540);
                buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
                drawSolidBox(buffer, camMatrix, minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a);
                tessellator.method_1350();
            }

            if (HitboxOutlineModule.isOutlineEnabled()) {
                RenderSystem.lineWidth(HitboxOutlineModule.getLineWidth());

                int color = HitboxOutlineModule.getOutlineColor();
                int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
                int a = (int) (HitboxOutlineModule.getOutlineAlpha() * 255);

                RenderSystem.setShader(class_757::method_34535);
                buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);
                drawBoxOutline(buffer, camMatrix, minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a);
                tessellator.method_1350();

                // After the outline, line width is reset in proportion to
                // mc.method_22683().method_4489(), with a floor of 2.5. A value of 3840 gives 5.0,
                // while 1280 gives about 1.67 and is raised to 2.5.
                RenderSystem.lineWidth(Math.max(2.5f, mc.method_22683().method_4489() / 1920.0f * 2.5f));
            }

            // The eye offset is added to the interpolated Y rather than to box.minY, so the eye
            // box and look line follow the same smoothed position.
            float eyeYOffset = data.entity.method_5751();
            float eyeAbsoluteY = (float) (lerpY + eyeYOffset - ry);

            if (HitboxOutlineModule.isShowEyeBox()) {
                RenderSystem.lineWidth(HitboxOutlineModule.getExtraLineWidth());
                int eColor = HitboxOutlineModule.getEyeBoxColor();
                // Unlike the fill and outline, the eye box takes its alpha from the top byte of
                // its colour, so a colour with a zero top byte draws fully transparent.
                int er = (eColor >> 16) & 0xFF, eg = (eColor >> 8) & 0xFF, eb = eColor & 0xFF, ea = (eColor >> 24) & 0xFF;

                // The eye box is 0.5 wide in X and Z, centred on the entity, and 0.2 tall, centred
                // on eye height.
                float eMinX = (float) (lerpX - 0.25 - rx), eMaxX = (float) (lerpX + 0.25 - rx);
                float eMinY = eyeAbsoluteY - 0.1f, eMaxY = eyeAbsoluteY + 0.1f;
                float eMinZ = (float) (lerpZ - 0.25 - rz), eMaxZ = (float) (lerpZ + 0.25 - rz);

                RenderSystem.setShader(class_757::method_34535);
                buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);
                drawBoxOutline(buffer, camMatrix, eMinX, eMinY, eMinZ, eMaxX, eMaxY, eMaxZ, er, eg, eb, ea);
                tessellator.method_1350();
            }

            if (HitboxOutlineModule.isShowLookLine()) {
                RenderSystem.lineWidth(HitboxOutlineModule.getExtraLineWidth());
                int lColor = HitboxOutlineModule.getLookLineColor();
                int lr = (lColor >> 16) & 0xFF, lg = (lColor >> 8) & 0xFF, lb = lColor & 0xFF, la = (lColor >> 24) & 0xFF;

                // The line starts at the entity's X/Z centre at eye height and ends twice the
                // vector from method_5828 away. With a unit vector that is 2 blocks long.
                class_243 vec3d = data.entity.method_5828(data.tickDelta);
                float lineStartX = (float) (lerpX - rx);
                float lineStartY = eyeAbsoluteY;
                float lineStartZ = (float) (lerpZ - rz);

                float lineEndX = (float) (lineStartX + vec3d.field_1352 * 2.0);
                float lineEndY = (float) (lineStartY + vec3d.field_1351 * 2.0);
                float lineEndZ = (float) (lineStartZ + vec3d.field_1350 * 2.0);

                // The normal for both line vertices is the line's direction scaled to unit length.
                float dx = lineEndX - lineStartX, dy = lineEndY - lineStartY, dz = lineEndZ - lineStartZ;
                float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                // The length check avoids dividing by zero when the look vector is zero; the
                // normal then stays (0, 0, 0).
                if (len > 0) { dx /= len; dy /= len; dz /= len; }

                RenderSystem.setShader(class_757::method_34535);
                buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);

                buffer.method_22918(camMatrix, lineStartX, lineStartY, lineStartZ).method_1336(lr, lg, lb, la).method_22914(dx, dy, dz).method_1344();
                buffer.method_22918(camMatrix, lineEndX, lineEndY, lineEndZ).method_1336(lr, lg, lb, la).method_22914(dx, dy, dz).method_1344();
                tessellator.method_1350();
            }
        }

        // Clearing here lets the hitbox hook refill the list during the next frame's entity pass.
        HitboxOutlineModule.HITBOXES_TO_RENDER.clear();

        // Line width, depth, cull and blend are set to fixed values here, not restored to whatever
        // they were before the hook. Any later drawing in the frame relies on these values.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.getModelViewStack().method_22909();
        RenderSystem.applyModelViewMatrix();
    }

}
