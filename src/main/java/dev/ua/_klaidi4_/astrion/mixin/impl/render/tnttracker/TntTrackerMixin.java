/*
 * Adds overlays after class_956 finishes method_4135 for a class_1541 entity: a translucent filled
 * box, a line outline and a floating fuse countdown tag, each switched by a TntTrackerModule
 * setting. It returns early when the module instance is missing or disabled, when there is no
 * player, or when the entity is beyond the module radius. Boxes are the entity's bounding box
 * shifted by minus its position, which puts them in the entity-local space the passed matrix stack
 * is set to. The fill is drawn directly through a tessellator with manual render state, while the
 * outline and text go through vertex consumer providers.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.tnttracker;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.hud.tnttracker.TntTrackerModule;
import dev.ua._klaidi4_.astrion.client.utils.GLShapes;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.class_1541;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.class_956;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_956.class)
public class TntTrackerMixin {

    /**
     * Draws the twelve edges as separate segments: four around the y0 face, four around the y1
     * face, then four vertical edges joining them, for 24 vertices per box.
     */
    private static void drawBox(class_4588 vertexConsumer, Matrix4f model, Matrix3f normal,
                                float x0, float y0, float z0, float x1, float y1, float z1,
                                int r, int g, int b, int a) {
        line(vertexConsumer, model, normal, x0, y0, z0, x1, y0, z0, r, g, b, a);
        line(vertexConsumer, model, normal, x1, y0, z0, x1, y0, z1, r, g, b, a);
        line(vertexConsumer, model, normal, x1, y0, z1, x0, y0, z1, r, g, b, a);
        line(vertexConsumer, model, normal, x0, y0, z1, x0, y0, z0, r, g, b, a);
        line(vertexConsumer, model, normal, x0, y1, z0, x1, y1, z0, r, g, b, a);
        line(vertexConsumer, model, normal, x1, y1, z0, x1, y1, z1, r, g, b, a);
        line(vertexConsumer, model, normal, x1, y1, z1, x0, y1, z1, r, g, b, a);
        line(vertexConsumer, model, normal, x0, y1, z1, x0, y1, z0, r, g, b, a);
        line(vertexConsumer, model, normal, x0, y0, z0, x0, y1, z0, r, g, b, a);
        line(vertexConsumer, model, normal, x1, y0, z0, x1, y1, z0, r, g, b, a);
        line(vertexConsumer, model, normal, x1, y0, z1, x1, y1, z1, r, g, b, a);
        line(vertexConsumer, model, normal, x0, y0, z1, x0, y1, z1, r, g, b, a);
    }

    /**
     * The six faces of an axis-aligned box as quads.
     */
    private static void drawSolidBox(class_287 buffer, Matrix4f matrix,
                                     float x0, float y0, float z0, float x1, float y1, float z1,
                                     int r, int g, int b, int a) {
        // Each row lists four corners as x, y, z triples, one row per face; paired faces are wound
        // in opposite directions.
        float[][] faces = {
                {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1},
                {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0},
                {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0},
                {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
                {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0},
                {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1}
        };
        for (float[] f : faces) {
            // Steps through a row three floats at a time, emitting four position-plus-color
            // vertices per face and 24 per box, with no normals.
            for (int i = 0; i < 12; i += 3) {
                buffer.method_22918(matrix, f[i], f[i + 1], f[i + 2]).method_1336(r, g, b, a).method_1344();
            }
        }
    }

    /**
     * Emits one segment as two vertices that share a normal equal to the segment's unit direction,
     * transformed by the normal matrix. For example, an edge from (0,0,0) to (1,0,0) has length 1
     * and gets the normal (1,0,0).
     */
    private static void line(class_4588 vertexConsumer, Matrix4f model, Matrix3f normal,
                             float ax, float ay, float az, float bx, float by, float bz,
                             int r, int g, int b, int a) {
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A segment shorter than 1e-6 would divide by nearly zero, so it gets the upward normal
        // (0,1,0) instead.
        if (len < 1.0E-6f) { dx = 0; dy = 1; dz = 0; }
        else { dx /= len; dy /= len; dz /= len; }
        Vector3f n = new Vector3f(dx, dy, dz);
        n.mul(normal);

        vertexConsumer.method_22918(model, ax, ay, az).method_1336(r, g, b, a).method_22914(n.x(), n.y(), n.z()).method_1344();
        vertexConsumer.method_22918(model, bx, by, bz).method_1336(r, g, b, a).method_22914(n.x(), n.y(), n.z()).method_1344();
    }

    @Inject(method = "method_4135(Lnet/minecraft/class_1541;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("TAIL"))
    private void astrion$onRenderTnt(class_1541 tntEntity, float yaw, float tickDelta, class_4587 matrices,
                                     class_4597 vcp, int light, CallbackInfo ci) {
        if (TntTrackerModule.instance == null || !TntTrackerModule.instance.isEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        double radVal = TntTrackerModule.instance.getRadius();
        // The result of method_5858 is compared with the squared radius. For example, a radius of
        // 16 gives a limit of 256.
        if (mc.field_1724.method_5858(tntEntity) > (radVal * radVal)) return;

        boolean doOutline = TntTrackerModule.instance.isOutlineEnabled();

        if (TntTrackerModule.instance.isFillEnabled()) {
            // Grown past the block model (the bounding box is 0.98 wide, inside it), and the model
            // is drawn out first, so the fill shows over it instead of being covered.
            class_238 box = tntEntity.method_5829().method_989(-tntEntity.method_23317(), -tntEntity.method_23318(), -tntEntity.method_23321()).method_1014(0.03);
            mc.method_22940().method_23000().method_22993();
            int color = TntTrackerModule.instance.getFillColor();
            // Alpha comes from the top byte of the ARGB int. For example, 0x80FF0000 gives a =
            // 128, r = 255, g = 0, b = 0.
            int a = (color >> 24) & 0xFF;
            // Zero alpha counts as opaque, as for the outline below.
            if (a == 0) a = 255;

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Depth writes are off so the translucent fill does not block geometry drawn later
            // behind it. Culling is off so faces show from either side. The matching state is
            // restored after the draw.
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShader(class_757::method_34540);
            class_289 tessellator = class_289.method_1348();
            class_287 buffer = tessellator.method_1349();
            // Quads in position-color format, matching what drawSolidBox emits.
            buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
            drawSolidBox(buffer, matrices.method_23760().method_23761(),
                    (float) box.field_1323, (float) box.field_1322, (float) box.field_1321,
                    (float) box.field_1320, (float) box.field_1325, (float) box.field_1324,
                    (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, a);
            // Submits the built quads; the state resets below must come after this call so they do
            // not affect the fill.
            tessellator.method_1350();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
        }

        if (doOutline) {
            // Unlike the fill, the outline uses the bounding box without growth.
            class_238 box = tntEntity.method_5829().method_989(-tntEntity.method_23317(), -tntEntity.method_23318(), -tntEntity.method_23321());
            float x0 = (float) box.field_1323, y0 = (float) box.field_1322, z0 = (float) box.field_1321;
            float x1 = (float) box.field_1320, y1 = (float) box.field_1325, z1 = (float) box.field_1324;

            Matrix4f model = matrices.method_23760().method_23761();
            Matrix3f normal = matrices.method_23760().method_23762();

            int color = TntTrackerModule.instance.getOutlineColor();
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            int a = (color >> 24) & 0xFF;
            if (a == 0) a = 255;

            // These lines are only queued in vcp's buffer here and are drawn whenever that
            // provider flushes the layer.
            class_4588 lines = vcp.getBuffer(class_1921.method_23594());
            drawBox(lines, model, normal, x0, y0, z0, x1, y1, z1, r, g, b, a);
        }

        if (TntTrackerModule.instance.isShowTags()) {
            int fuse = tntEntity.method_6969();
            // Fuse ticks minus the partial tick, at 20 ticks a second and clamped at zero. For
            // example, a fuse of 50 at tickDelta 0 shows "2.5".
            float seconds = Math.max(0f, (fuse - tickDelta) / 20f);
            String text = String.format("%.1f%s", seconds, Translator.get("ui.time.sec"));

            // Fades from red to green as the remaining fuse grows towards 4 seconds
            float t = Math.max(0f, Math.min(1f, seconds / 4f));
            // At 2 seconds t is 0.5, so r = g = 170 and the color is 0xFFAAAA37. At 0 seconds it
            // is 0xFFFF5537, and from 4 seconds onward it is 0xFF55FF37.
            int r = (int)(255 * (1 - t) + 85 * t);
            int g = (int)(85 * (1 - t) + 255 * t);
            int textColor = 0xFF000000 | (r << 16) | (g << 8) | 0x37;

            // Pushed here and popped after both tag styles, so the tag transforms do not leak into
            // later drawing.
            matrices.method_22903();
            // Lifts the tag half a block above the entity's height and turns it by the rotation
            // from method_1561. It then flips x and y while scaling to 0.025 units per pixel.
            matrices.method_22904(0.0, tntEntity.method_17682() + 0.5, 0.0);
            matrices.method_22907(mc.method_1561().method_24197());
            matrices.method_22905(-0.025f, -0.025f, 0.025f);

            Matrix4f mat = matrices.method_23760().method_23761();
            class_327 font = mc.field_1772;

            if ("Classic".equals(TntTrackerModule.instance.getTagStyle())) {
                // Centers the text by shifting it left by half its width.
                float tx = -font.method_1727(text) / 2f;
                class_4597.class_4598 backingSource = mc.method_22940().method_23000();
                font.method_27521(text, tx, 0, textColor, false, mat, backingSource, class_327.class_6415.field_33993, 0, 15728880);
                // Flushes the immediate provider so the text is drawn now instead of with later
                // batches.
                backingSource.method_22993();
            }
            else {
                ThemePalette theme = AstrionEngine.getInstance().getTheme();

                int bgColor = theme.bgPanel;
                // Keeps the accent's RGB and replaces its alpha with hudBorderAlpha. For example,
                // 0xFF3366CC with an alpha of 0x80 gives 0x803366CC.
                int borderColor = theme.accent & 0x00FFFFFF | (theme.hudBorderAlpha << 24);

                float textW = font.method_1727(text);
                // The panel adds 4 units of padding on each side of the text and is 14 high,
                // centered on the origin. The text is later placed at tx + 4, ty + 3 inside it.
                float w = textW + 8f;
                float h = 14f;
                float tx = -w / 2f;
                float ty = -h / 2f;

                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.enableDepthTest();
                // Depth writes stay off while the panel is drawn and are turned back on before the
                // text.
                RenderSystem.depthMask(false);

                GLShapes.drawRoundedRectSafe(mat, tx, ty, w, h, 3f, bgColor);
                GLShapes.drawRoundedBorderSafe(mat, tx, ty, w, h, 3f, 1f, borderColor);

                RenderSystem.depthMask(true);

                class_4597.class_4598 backingSource = mc.method_22940().method_23000();

                font.method_27521(text, tx + 4f, ty + 3f, textColor, false, mat, backingSource, class_327.class_6415.field_33993, 0, 15728880);

                backingSource.method_22993();

                RenderSystem.enableDepthTest();
                RenderSystem.disableBlend();
            }

            matrices.method_22909();

        }
    }
}
