/*
 * Draws a filled rounded rectangle and a rounded rectangle outline as immediate-mode vertex
 * batches. Both methods turn a packed ARGB int into float channels and walk the four corner arcs
 * in 5-degree steps, going clockwise on screen (y grows downward): top-right, top-left,
 * bottom-left, bottom-right. Each method sets blending and the shader, fills the tessellator's
 * buffer, draws it with method_1350, and then restores the state it changed.
 */
package dev.ua._klaidi4_.astrion.client.utils;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_757;

import org.joml.Matrix4f;

public class GLShapes {
    /**
     * The corner centres are inset by radius from each edge, so a radius above half the width or
     * height makes the arcs overlap.
     */
    public static void drawRoundedRectSafe(Matrix4f matrix, float x, float y, float width, float height, float radius, int color) {
        // The int is read as 0xAARRGGBB. For example, 0x80FF0000 gives a=128/255≈0.502, r=1, g=0,
        // b=0.
        float a = (color >> 24 & 255) / 255.0F;
        float r = (color >> 16 & 255) / 255.0F;
        float g = (color >> 8 & 255) / 255.0F;
        float b = (color & 255) / 255.0F;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27381, class_290.field_1576);
        
        // The first vertex is the rectangle's centre and every perimeter point follows it in
        // order, so each pair of neighbouring perimeter points forms a wedge with the centre. The
        // straight edges come from the last point of one arc joining the first point of the next.
        buffer.method_22918(matrix, x + width / 2f, y + height / 2f, 0).method_22915(r, g, b, a).method_1344();
        
        // Each arc loop emits 19 points, from 360 down to 270 inclusive. For example, at 360 the
        // point is (x+width, y+radius) and at 270 it is (x+width-radius, y), which is the
        // top-right corner.
        for (int i = 360; i >= 270; i -= 5) {
            buffer.method_22918(matrix, x + width - radius + (float)java.lang.Math.cos(java.lang.Math.toRadians(i)) * radius, y + radius + (float)java.lang.Math.sin(java.lang.Math.toRadians(i)) * radius, 0).method_22915(r, g, b, a).method_1344();
        }
        
        for (int i = 270; i >= 180; i -= 5) {
            buffer.method_22918(matrix, x + radius + (float)java.lang.Math.cos(java.lang.Math.toRadians(i)) * radius, y + radius + (float)java.lang.Math.sin(java.lang.Math.toRadians(i)) * radius, 0).method_22915(r, g, b, a).method_1344();
        }
        
        for (int i = 180; i >= 90; i -= 5) {
            buffer.method_22918(matrix, x + radius + (float)java.lang.Math.cos(java.lang.Math.toRadians(i)) * radius, y + height - radius + (float)java.lang.Math.sin(java.lang.Math.toRadians(i)) * radius, 0).method_22915(r, g, b, a).method_1344();
        }
        
        for (int i = 90; i >= 0; i -= 5) {
            buffer.method_22918(matrix, x + width - radius + (float)java.lang.Math.cos(java.lang.Math.toRadians(i)) * radius, y + height - radius + (float)java.lang.Math.sin(java.lang.Math.toRadians(i)) * radius, 0).method_22915(r, g, b, a).method_1344();
        }
        
        // This repeats the first arc point (angle 360) so the last wedge joins the bottom-right
        // arc back to the start. In total there are 1 centre vertex, 76 arc points and this
        // closing point.
        buffer.method_22918(matrix, x + width, y + radius, 0).method_22915(r, g, b, a).method_1344(); // Закрываем фигуру
        
        tessellator.method_1350();
        RenderSystem.disableBlend();
    }

    /**
     * Draws only the band between the outer rounded rectangle and an inner one inset by thickness
     * on every side. Vertices come in outer/inner pairs at each angle, so consecutive pairs form
     * the quads of the ring.
     */
    public static void drawRoundedBorderSafe(Matrix4f matrix, float x, float y, float width, float height, float radius, float thickness, int color) {
        float a = (color >> 24 & 255) / 255.0F;
        float r = (color >> 16 & 255) / 255.0F;
        float g = (color >> 8 & 255) / 255.0F;
        float b = (color & 255) / 255.0F;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Successive triangles built from alternating outer/inner vertices do not all wind the
        // same way, so culling is turned off so that none are dropped. It is turned back on at the
        // end.
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34540);
        
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27380, class_290.field_1576);
        
        float iX = x + thickness;
        float iY = y + thickness;
        float iW = width - thickness * 2;
        float iH = height - thickness * 2;
        // The inner corner radius shrinks by thickness and is clamped at 0. For example, radius 6
        // and thickness 2 give 4, while radius 1 and thickness 2 give 0, so the inner corners
        // become sharp points.
        float iR = java.lang.Math.max(0, radius - thickness);
        
        float cX, cY, icX, icY;
        
        // Правый верхний
        cX = x + width - radius; cY = y + radius;
        icX = iX + iW - iR; icY = iY + iR;
        for (int i = 360; i >= 270; i -= 5) {
            double rad = java.lang.Math.toRadians(i);
            float cos = (float)java.lang.Math.cos(rad);
            float sin = (float)java.lang.Math.sin(rad);
            // The outer and inner points share the same cos and sin, so each pair lies on one ray
            // from the corner, and the band keeps a constant thickness when the inner radius is
            // greater than 0.
            buffer.method_22918(matrix, cX + cos * radius, cY + sin * radius, 0).method_22915(r, g, b, a).method_1344();
            buffer.method_22918(matrix, icX + cos * iR, icY + sin * iR, 0).method_22915(r, g, b, a).method_1344();
        }
        
        // Левый верхний
        cX = x + radius; cY = y + radius;
        icX = iX + iR; icY = iY + iR;
        for (int i = 270; i >= 180; i -= 5) {
            double rad = java.lang.Math.toRadians(i);
            float cos = (float)java.lang.Math.cos(rad);
            float sin = (float)java.lang.Math.sin(rad);
            buffer.method_22918(matrix, cX + cos * radius, cY + sin * radius, 0).method_22915(r, g, b, a).method_1344();
            buffer.method_22918(matrix, icX + cos * iR, icY + sin * iR, 0).method_22915(r, g, b, a).method_1344();
        }
        
        // Левый нижний
        cX = x + radius; cY = y + height - radius;
        icX = iX + iR; icY = iY + iH - iR;
        for (int i = 180; i >= 90; i -= 5) {
            double rad = java.lang.Math.toRadians(i);
            float cos = (float)java.lang.Math.cos(rad);
            float sin = (float)java.lang.Math.sin(rad);
            buffer.method_22918(matrix, cX + cos * radius, cY + sin * radius, 0).method_22915(r, g, b, a).method_1344();
            buffer.method_22918(matrix, icX + cos * iR, icY + sin * iR, 0).method_22915(r, g, b, a).method_1344();
        }
        
        // Правый нижний
        cX = x + width - radius; cY = y + height - radius;
        icX = iX + iW - iR; icY = iY + iH - iR;
        for (int i = 90; i >= 0; i -= 5) {
            double rad = java.lang.Math.toRadians(i);
            float cos = (float)java.lang.Math.cos(rad);
            float sin = (float)java.lang.Math.sin(rad);
            buffer.method_22918(matrix, cX + cos * radius, cY + sin * radius, 0).method_22915(r, g, b, a).method_1344();
            buffer.method_22918(matrix, icX + cos * iR, icY + sin * iR, 0).method_22915(r, g, b, a).method_1344();
        }
        
        // Закрываем фигуру
        cX = x + width - radius; cY = y + radius;
        icX = iX + iW - iR; icY = iY + iR;
        // This repeats the top-right pair at angle 360, which is (x+width, y+radius) outside and
        // (iX+iW, iY+iR) inside, and closes the ring between the last corner and the first.
        buffer.method_22918(matrix, cX + (float)java.lang.Math.cos(java.lang.Math.toRadians(360)) * radius, cY + (float)java.lang.Math.sin(java.lang.Math.toRadians(360)) * radius, 0).method_22915(r, g, b, a).method_1344();
        buffer.method_22918(matrix, icX + (float)java.lang.Math.cos(java.lang.Math.toRadians(360)) * iR, icY + (float)java.lang.Math.sin(java.lang.Math.toRadians(360)) * iR, 0).method_22915(r, g, b, a).method_1344();
        
        tessellator.method_1350();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
