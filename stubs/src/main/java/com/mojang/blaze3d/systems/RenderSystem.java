// Stand-in for the game (Minecraft), not its code.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.ShaderProgram;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_8251;
import org.joml.Matrix4f;

/** Render state: drawing calls do nothing; the model-view stack is real. */
public class RenderSystem {
    private static final class_4587 modelViewStack = new class_4587();

    public static class_4587 getModelViewStack() { return modelViewStack; }

    /**
     * Every render-state call below has an empty body in this stub, so nothing reaches OpenGL. The
     * game's RenderSystem applies these to GL state.
     */
    public static void activeTexture(int texture) {}
    public static void applyModelViewMatrix() {}
    public static void backupProjectionMatrix() {}
    public static void restoreProjectionMatrix() {}
    public static void setProjectionMatrix(Matrix4f matrix, class_8251 sorting) {}
    public static void bindTexture(int texture) {}
    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {}
    public static void blendFuncSeparate(GlStateManager.class_4535 srcRgb, GlStateManager.class_4534 dstRgb, GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {}
    public static void clearColor(float red, float green, float blue, float alpha) {}
    public static void defaultBlendFunc() {}
    public static void depthFunc(int func) {}
    public static void depthMask(boolean mask) {}
    public static void disableBlend() {}
    public static void enableBlend() {}
    public static void disableCull() {}
    public static void enableCull() {}
    public static void disableDepthTest() {}
    public static void enableDepthTest() {}
    public static void lineWidth(float width) {}
    public static void setShader(Supplier<ShaderProgram> shader) {}
    public static void setShaderColor(float red, float green, float blue, float alpha) {}
    public static void setShaderFogStart(float start) {}
    public static void setShaderFogEnd(float end) {}
    public static void setShaderTexture(int unit, class_2960 texture) {}
    public static void texParameter(int target, int name, int value) {}
}
