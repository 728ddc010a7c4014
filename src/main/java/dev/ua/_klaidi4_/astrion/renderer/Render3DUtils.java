/*
 * Draws a cone in the space of the given matrix. A filled fan runs from an apex at the given
 * height down to a 30-segment rim of the given radius at y = 0, with one color or per-vertex
 * rainbow hues from getRainbowColor. It can then draw apex-to-rim line segments with their own
 * color and width.
 */
package dev.ua._klaidi4_.astrion.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3532;
import net.minecraft.class_757;

import org.joml.Matrix4f;

public class Render3DUtils {
    
    public static void drawCone(Matrix4f matrix, float radius, float height, int color, boolean rainbow, float rainbowSpeed, boolean lines, int linesColor, float lineWidth) {
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int a = (color >> 24) & 0xFF;
        // Colors are unpacked as ARGB, and an alpha of 0 is taken as fully opaque, so a color with
        // no alpha byte still shows.
        if (a == 0) a = 255;
        
        // Fill
        buffer.method_1328(class_293.class_5596.field_27381, class_290.field_1576);
        
        if (rainbow) {
            int topColor = getRainbowColor(0, rainbowSpeed);
            buffer.method_22918(matrix, 0, height, 0).method_1336((topColor >> 16) & 0xFF, (topColor >> 8) & 0xFF, topColor & 0xFF, a).method_1344();
        } else {
            buffer.method_22918(matrix, 0, height, 0).method_1336(r, g, b, 255).method_1344();
        }
        
        int segments = 30;
        // The loop runs up to i == segments, so 31 rim vertices are emitted and the last one, at
        // angle 2π, repeats the first to close the fan.
        for (int i = 0; i <= segments; i++) {
            double angle = 2.0 * Math.PI * i / segments;
            float pX = (float) (Math.cos(angle) * radius);
            float pZ = (float) (Math.sin(angle) * radius);
            
            if (rainbow) {
                // Each rim vertex shifts the hue by 12 degrees, so the 30 segments sweep the hue
                // circle once.
                int vertexColor = getRainbowColor((float)i * (360.0f / segments), rainbowSpeed);
                int vr = (vertexColor >> 16) & 0xFF;
                int vg = (vertexColor >> 8) & 0xFF;
                int vb = vertexColor & 0xFF;
                buffer.method_22918(matrix, pX, 0, pZ).method_1336(vr, vg, vb, a).method_1344();
            } else {
                buffer.method_22918(matrix, pX, 0, pZ).method_1336(r, g, b, a).method_1344();
            }
        }
        tessellator.method_1350();
        
        // Lines
        if (lines) {
            RenderSystem.setShader(class_757::method_34535);
            buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);
            
            RenderSystem.lineWidth(lineWidth);
            
            for (int i = 0; i <= segments; i++) {
                double angle = 2.0 * Math.PI * i / segments;
                float pX = (float) (Math.cos(angle) * radius);
                float pZ = (float) (Math.sin(angle) * radius);
                
                int lr = (linesColor >> 16) & 0xFF;
                int lg = (linesColor >> 8) & 0xFF;
                int lb = linesColor & 0xFF;
                
                // Normal carries the line direction, from apex to rim
                float len = (float) Math.sqrt(pX * pX + height * height + pZ * pZ);
                // The vector from the apex (0, height, 0) to the rim point (pX, 0, pZ) is (pX,
                // -height, pZ), normalized here; e.g. radius 3 and height 4 at angle 0 give (0.6,
                // -0.8, 0).
                float nx = pX / len; float ny = -height / len; float nz = pZ / len;
                
                buffer.method_22918(matrix, 0, height, 0).method_1336(lr, lg, lb, 255).method_22914(nx, ny, nz).method_1344();
                buffer.method_22918(matrix, pX, 0, pZ).method_1336(lr, lg, lb, 255).method_22914(nx, ny, nz).method_1344();
            }
            tessellator.method_1350();
            RenderSystem.lineWidth(1.0f);
        }
    }

    private static int getRainbowColor(float offset, float speed) {
        // The cycle lasts 3000 / speed milliseconds, cast to int, so that value must stay at least
        // 1 or the modulo divides by zero; e.g. speed 2 gives 1500 ms, and 750 ms into the cycle
        // the hue is 0.5.
        float hue = (System.currentTimeMillis() % ((int)(3000.0f / speed))) / (3000.0f / speed);
        hue += offset / 360.0f;
        // Offsets stay within 0..360, so one subtraction keeps the hue below 2 - 1; e.g. 0.5 plus
        // 240/360 gives 1.167, which wraps to 0.167.
        if (hue > 1.0f) hue -= 1.0f;
        return class_3532.method_15369(hue, 1.0f, 1.0f);
    }
}
