/*
 * Adds motion blur at the tail of method_3192(FJZ)V by keeping a second framebuffer, accumFbo,
 * that holds the blended image of past frames. While its size matches the main framebuffer, the
 * stored image is blended onto the current frame and the result is copied back for the next frame.
 * Otherwise the code waits until the size has stayed unchanged for 200 ms, then creates a new
 * buffer seeded with the current frame. Disabling the module frees the buffer.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.motionblur;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.motionblur.MotionBlurModule;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;

import net.minecraft.class_276;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_6367;
import net.minecraft.class_757;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class MotionBlurMixin {

    private class_276 accumFbo;
    private int lastWidth = -1;
    private int lastHeight = -1;
    /**
     * These three fields track the size seen most recently and when it last changed; starting at
     * -1 makes the first enabled frame count as a change.
     */
    private long lastResizeTime = 0;

    @Inject(method = "method_3192(FJZ)V", at = @At("TAIL"))
    private void astrion$onRender(float tickDelta, long startTime, boolean tick, CallbackInfo ci) {
        if (MotionBlurModule.instance == null || !MotionBlurModule.instance.isEnabled()) {
            if (accumFbo != null) {
                accumFbo.method_1238();
                accumFbo = null;
            }
            return;
        }

        // Capped at 0.95 so that each frame keeps at least 5 percent of the new image and old
        // frames fade out.
        float amount = Math.min(MotionBlurModule.getAmount(), 0.95f);
        // Returns without freeing accumFbo, so the stored buffer is kept for later frames.
        if (amount <= 0.00f) return;

        class_310 mc = class_310.method_1551();
        class_276 mainFbo = mc.method_1522();

        int width = mainFbo.field_1482;
        int height = mainFbo.field_1481;

        if (accumFbo != null && accumFbo.field_1482 == width && accumFbo.field_1481 == height) {

            RenderSystem.disableDepthTest();
            RenderSystem.disableCull();
            RenderSystem.enableBlend();

            // Blend the previous accumulated frame over the current one
            RenderAPI.blendColor(1.0f, 1.0f, 1.0f, amount);
            // With constant alpha a, each colour becomes a × stored + (1 − a) × current; at a =
            // 0.8, a frame's share shrinks by a factor of 0.8 with each later frame.
            RenderAPI.blendFuncSeparate(GL14.GL_CONSTANT_ALPHA, GL14.GL_ONE_MINUS_CONSTANT_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

            mainFbo.method_1235(false);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.setShaderTexture(0, accumFbo.method_30277());
            drawQuad(width, height);

            accumFbo.method_1235(false);

            // Store the blended result for the next frame
            RenderAPI.blendColor(1.0f, 1.0f, 1.0f, 1.0f);
            // ONE/ZERO overwrites accumFbo with the blended main image instead of mixing into it.
            RenderAPI.blendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);

            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.setShaderTexture(0, mainFbo.method_30277());
            drawQuad(width, height);

            mainFbo.method_1235(false);

            RenderAPI.blendColor(0.0f, 0.0f, 0.0f, 0.0f);
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            RenderSystem.disableBlend();
            RenderSystem.enableCull();
            RenderSystem.enableDepthTest();

        } else {
            if (lastWidth != width || lastHeight != height) {
                lastWidth = width;
                lastHeight = height;
                lastResizeTime = System.currentTimeMillis();
                return;
            }

            // Wait for the size to settle before recreating the buffer
            if (System.currentTimeMillis() - lastResizeTime < 200) {
                return;
            }

            if (accumFbo != null) accumFbo.method_1238();
            // The old buffer is freed before it is replaced, and the new one is filled with the
            // current frame so that the first blend does not mix in an empty image.
            accumFbo = new class_6367(width, height, false, class_310.field_1703);
            accumFbo.method_1235(false);

            RenderAPI.blendColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderAPI.blendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);

            RenderSystem.disableCull();

            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.setShaderTexture(0, mainFbo.method_30277());
            drawQuad(width, height);
            mainFbo.method_1235(false);

            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
        }
    }

    private void drawQuad(int width, int height) {
        RenderSystem.backupProjectionMatrix();
        // This orthographic range puts y = 0 at the top, and the model-view shift of −2000 on z
        // places the quad at distance 2000, inside the 1000–3000 depth range.
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0, (float)width, (float)height, 0, 1000f, 3000f), class_8251.field_43360);
        RenderSystem.getModelViewStack().method_22903();
        RenderSystem.getModelViewStack().method_34426();
        RenderSystem.getModelViewStack().method_46416(0, 0, -2000f);
        RenderSystem.applyModelViewMatrix();

        class_287 buffer = class_289.method_1348().method_1349();
        RenderSystem.setShader(class_757::method_34543);

        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
        // The bottom edge gets v = 0 and the top edge v = 1, so the texture's v axis runs opposite
        // to screen y.
        buffer.method_22912(0, height, 0).method_22913(0,0).method_1336(255, 255, 255, 255).method_1344();
        buffer.method_22912(width, height, 0).method_22913(1,0).method_1336(255, 255, 255, 255).method_1344();
        buffer.method_22912(width, 0, 0).method_22913(1,1).method_1336(255, 255, 255, 255).method_1344();
        buffer.method_22912(0, 0, 0).method_22913(0,1).method_1336(255, 255, 255, 255).method_1344();
        class_289.method_1348().method_1350();

        // Restoring the model-view stack and the projection leaves the caller's matrices as they
        // were.
        RenderSystem.getModelViewStack().method_22909();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.restoreProjectionMatrix();
    }
}
