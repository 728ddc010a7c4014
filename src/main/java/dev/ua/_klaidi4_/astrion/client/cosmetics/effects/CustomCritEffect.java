/*
 * Defines a crit hit effect that starts at an entity or point, renders in the world or in a
 * preview, reports when it is finished, and can be cleared.
 */
package dev.ua._klaidi4_.astrion.client.cosmetics.effects;

import net.minecraft.class_1297;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

public interface CustomCritEffect {
    void onHit(class_1297 target);

    void onHit(double x, double y, double z);

    void render(class_4587 matrices, float tickDelta, class_4184 camera);

    void renderPreview(class_4587 matrices, float tickDelta, float uiYaw, float uiPitch);

    boolean isFinished();

    void clear();
}
