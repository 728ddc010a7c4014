/*
 * Projects a world position to screen pixels using two static matrices that the caller must fill
 * with the current model-view and projection before calling project. Until then they are identity
 * matrices.
 */
package dev.ua._klaidi4_.astrion.client.utils;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class ProjectionUtils {
    public static Matrix4f projectionMatrix = new Matrix4f();
    public static Matrix4f modelViewMatrix = new Matrix4f();

    public static class_243 project(double x, double y, double z) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1773.method_19418() == null) return null;
        class_243 cameraPos = mc.field_1773.method_19418().method_19326();

        double relX = x - cameraPos.field_1352;
        double relY = y - cameraPos.field_1351;
        double relZ = z - cameraPos.field_1350;

        Vector4f pos = new Vector4f((float) relX, (float) relY, (float) relZ, 1.0f);
        pos.mul(modelViewMatrix);
        pos.mul(projectionMatrix);

        // Positions with clip w of 0.05 or less are treated as behind or too close to the camera,
        // and null is returned instead of dividing by a tiny or negative w.
        if (pos.w <= 0.05f) return null; // Объект позади камеры

        float ndcX = pos.x / pos.w;
        float ndcY = pos.y / pos.w;

        int screenWidth = mc.method_22683().method_4489();
        int screenHeight = mc.method_22683().method_4506();

        // NDC −1..1 is mapped to 0..width and height..0, since screen y grows downward. For
        // example, NDC (0, 0) on 1920×1080 becomes (960, 540).
        float screenX = (ndcX + 1.0f) * 0.5f * screenWidth;
        float screenY = (1.0f - ndcY) * 0.5f * screenHeight;

        // The third component holds clip w, which callers can use as a depth value.
        return new class_243(screenX, screenY, pos.w);
    }
}
