/*
 * Draws a burst of textured sparks: onHit adds 15 sparks at a point, and each render call moves
 * them forward by elapsed wall-clock time and draws them as small rotated quads. The texture comes
 * from CosmeticsManager by effect id. Sparks flagged as preview are moved and drawn only by
 * renderPreview in UI space; the others are handled only by render, relative to the camera. A
 * spark is removed once its age reaches maxAge, and the effect is finished when none remain, so
 * sparks advance only while one of the render methods is being called.
 */
package dev.ua._klaidi4_.astrion.client.cosmetics.effects;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticType;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

public class TextureCritEffect implements CustomCritEffect {

    /**
     * Age and maxAge are measured in ticks at 20 per second, and rot is in degrees.
     */
    private static class Spark {
        class_243 pos, vel;
        float age;
        int maxAge;
        float scale;
        float rot;
        float rotSpeed;
        boolean isPreview;

        Spark(class_243 pos, class_243 vel, boolean isPreview) {
            this.pos = pos;
            this.vel = vel;
            this.isPreview = isPreview;
            this.age = 0;
            // Lifetime is 15 to 29 ticks, since the random part truncates to 0 through 14.
            this.maxAge = 15 + (int)(Math.random() * 15);
            // Scale falls in [0.15, 0.30) and rotSpeed in [-10, 10) degrees per tick.
            this.scale = 0.15f + (float)Math.random() * 0.15f;
            this.rot = (float)(Math.random() * 360);
            this.rotSpeed = (float)(Math.random() * 20 - 10);
        }
    }

    private final String effectId;
    private final List<Spark> sparks = new ArrayList<>();
    /**
     * Time in milliseconds of the last physics step; 0 means not set yet.
     */
    private long lastTime = 0;

    public TextureCritEffect(String id) {
        this.effectId = id;
    }

    @Override
    public void onHit(class_1297 target) {
        // With no target the burst goes at (0, 1, 0) and is flagged as preview.
        double x = target != null ? target.method_23317() : 0;
        double y = target != null ? target.method_23323(0.5) : 1.0;
        double z = target != null ? target.method_23321() : 0;
        onHit(x, y, z, target == null);
    }

    @Override
    public void onHit(double x, double y, double z) {
        onHit(x, y, z, false);
    }

    private void onHit(double x, double y, double z, boolean isPreview) {
        // Horizontal speeds fall in [-0.2, 0.2) and upward speed in [0.1, 0.5) per tick.
        for (int i = 0; i < 15; i++) {
            double vx = (Math.random() - 0.5) * 0.4;
            double vy = Math.random() * 0.4 + 0.1;
            double vz = (Math.random() - 0.5) * 0.4;
            sparks.add(new Spark(new class_243(x, y, z), new class_243(vx, vy, vz), isPreview));
        }
        // Resetting the clock makes the first physics step measure from the moment of the hit.
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void render(class_4587 matrices, float tickDelta, class_4184 camera) {
        if (sparks.isEmpty()) return;

        class_2960 tex = CosmeticsManager.getOrDownloadTextureMC(CosmeticType.EFFECT, effectId);
        // While the texture is unavailable the sparks are still moved and aged, so they expire on
        // schedule without being drawn.
        if (tex == null) {
            updatePhysics(false);
            return;
        }

        updatePhysics(false);

        class_243 camPos = camera.method_19326();
        
        // Защищаем model-view стек на время отрисовки билбордов
        RenderSystem.getModelViewStack().method_22903();
        // The model-view stack is pushed and applied here and popped and reapplied in finally, so
        // the drawing leaves it as it was.
        RenderSystem.applyModelViewMatrix();

        try {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Depth writes are turned off so overlapping translucent quads don't hide each other;
            // finally turns them back on.
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();

            RenderSystem.setShader(class_757::method_34541);
            RenderSystem.setShaderTexture(0, tex);

            class_289 tessellator = class_289.method_1348();
            class_287 buffer = tessellator.method_1349();
            buffer.method_1328(class_293.class_5596.field_27382, class_290.field_20887);

            for (int i = sparks.size() - 1; i >= 0; i--) {
                Spark s = sparks.get(i);
                
                // Отрисовываем в 3D только НЕ-превью спарки
                if (s.isPreview) continue;

                // age is a float, so this divides as floats: age 10 of 20 gives progress 0.5,
                // alpha 0.75 and a scale factor of 0.85, shrinking to 70% at the end of life.
                float progress = s.age / s.maxAge;
                float alpha = 1.0f - progress * progress;
                float currentScale = s.scale * (1.0f - progress * 0.3f);

                    boolean pushed = false;
                    try {
                        matrices.method_22903();
                        pushed = true;
                        // Positions are made relative to the camera position.
                        matrices.method_22904(s.pos.field_1352 - camPos.field_1352, s.pos.field_1351 - camPos.field_1351, s.pos.field_1350 - camPos.field_1350);
                        matrices.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(-camera.method_19330())); // Yaw
                        matrices.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(camera.method_19329())); // Pitch
                        matrices.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(s.rot)); // Сам спарк

                        org.joml.Matrix4f localMat = matrices.method_23760().method_23761();
                        // Alpha 0.75 becomes 191.
                        int alphaInt = (int)(alpha * 255);
                        float halfSize = currentScale * 0.5f;

                        // Four corners of a square whose side is currentScale, each with white
                        // colour, the fading alpha and a texture corner from 0 to 1.
                        buffer.method_22918(localMat, -halfSize,  halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(0, 1).method_1344();
                        buffer.method_22918(localMat,  halfSize,  halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(1, 1).method_1344();
                        buffer.method_22918(localMat,  halfSize, -halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(1, 0).method_1344();
                        buffer.method_22918(localMat, -halfSize, -halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(0, 0).method_1344();
                    } catch(Exception ex) {} finally {
                        if (pushed) matrices.method_22909();
                    }
            }
            // All sparks are drawn in one call after the loop has added their quads.
            tessellator.method_1350();
        } finally {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true); // Всегда включаем обратно
            RenderSystem.disableBlend();
            
            // Восстанавливаем model-view стек
            RenderSystem.getModelViewStack().method_22909();
            RenderSystem.applyModelViewMatrix();
        }
    }

    @Override
    public void renderPreview(class_4587 matrices, float tickDelta, float uiYaw, float uiPitch) {
        if (sparks.isEmpty()) return;

        class_2960 tex = CosmeticsManager.getOrDownloadTextureMC(CosmeticType.EFFECT, effectId);
        if (tex == null) {
            updatePhysics(true);
            return;
        }

        updatePhysics(true);

        // Для превью тоже защищаем матрицу
        RenderSystem.getModelViewStack().method_22903();
        RenderSystem.applyModelViewMatrix();

        try {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            // Depth testing is also disabled for the preview, so its sparks draw over whatever is
            // behind them; finally turns it back on.
            RenderSystem.disableDepthTest();

            RenderSystem.setShader(class_757::method_34541);
            RenderSystem.setShaderTexture(0, tex);

            class_289 tessellator = class_289.method_1348();
            class_287 buffer = tessellator.method_1349();
            buffer.method_1328(class_293.class_5596.field_27382, class_290.field_20887);

            for (int i = sparks.size() - 1; i >= 0; i--) {
                Spark s = sparks.get(i);
                
                // Отрисовываем в 2D превью только превью-спарки
                if (!s.isPreview) continue;

                float progress = s.age / s.maxAge;
                float alpha = 1.0f - progress * progress;
                float currentScale = s.scale * (1.0f - progress * 0.3f);

                    boolean pushed = false;
                    try {
                        matrices.method_22903();
                        pushed = true;
                        // Unlike render, spark coordinates are used directly, with no camera
                        // offset.
                        matrices.method_22904(s.pos.field_1352, s.pos.field_1351, s.pos.field_1350);
                        matrices.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(uiYaw));
                        matrices.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(-uiPitch));
                        matrices.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(s.rot));

                        org.joml.Matrix4f localMat = matrices.method_23760().method_23761();
                        int alphaInt = (int)(alpha * 255);
                        float halfSize = currentScale * 0.5f;

                        buffer.method_22918(localMat, -halfSize,  halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(0, 1).method_1344();
                        buffer.method_22918(localMat,  halfSize,  halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(1, 1).method_1344();
                        buffer.method_22918(localMat,  halfSize, -halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(1, 0).method_1344();
                        buffer.method_22918(localMat, -halfSize, -halfSize, 0).method_1336(255, 255, 255, alphaInt).method_22913(0, 0).method_1344();
                    } catch(Exception ex) {} finally {
                        if (pushed) matrices.method_22909();
                    }
            }
            tessellator.method_1350();
        } finally {
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
            
            RenderSystem.getModelViewStack().method_22909();
            RenderSystem.applyModelViewMatrix();
        }
    }

    private void updatePhysics(boolean isPreviewOnly) {
        if (lastTime == 0) lastTime = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        // Elapsed time is clamped to 0.1 s and converted at 20 ticks per second: 50 ms gives 1
        // tick, and a 300 ms stall counts as only 2.
        float delta = (now - lastTime) / 1000.0f;
        lastTime = now;

        if (delta > 0.1f) delta = 0.1f; // Ограничиваем шаг при лагах
        
        float ticks = delta * 20.0f;
        // If no time has passed nothing moves, so a second call in the same millisecond does
        // nothing.
        if (ticks <= 0) return;

        // Damping is 0.85 per tick applied exponentially, so 2 ticks give 0.7225.
        double friction = Math.pow(0.85, ticks);

        // Walking backwards lets remove(i) take out a spark without skipping the next one.
        for (int i = sparks.size() - 1; i >= 0; i--) {
            Spark s = sparks.get(i);
            
            // Если это ПРЕВЬЮ цикл, мы не трогаем физику настоящих спарков и наоборот.
            if (isPreviewOnly && !s.isPreview) continue;
            if (!isPreviewOnly && s.isPreview) continue;

            // Position moves by the current velocity before damping and gravity (0.04 per tick)
            // change it for the next step.
            s.pos = s.pos.method_1019(s.vel.method_1021(ticks));
            s.vel = s.vel.method_1021(friction);
            s.vel = s.vel.method_1031(0, -0.04 * ticks, 0); // Gravity
            s.age += ticks;
            s.rot += s.rotSpeed * ticks;

            if (s.age >= s.maxAge) {
                sparks.remove(i);
            }
        }
    }

    @Override
    public boolean isFinished() {
        // An effect that has never been hit also counts as finished.
        return sparks.isEmpty();
    }

    @Override
    public void clear() {
        sparks.clear();
    }
}
