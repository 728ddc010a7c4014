/*
 * Forwards each world render pass to CustomCritEffectManager, so custom crit particles are drawn
 * after the world using the matrix stack, tick delta and camera the render method received.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics;

import dev.ua._klaidi4_.astrion.client.cosmetics.effects.CustomCritEffectManager;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to render custom crit effect particles.
 * Hooks into WorldRenderer.render to draw particles in world space.
 */
@Mixin(class_761.class)
public class CustomCritEffectRenderMixin {

    /**
     * TAIL places the call after the method's own drawing; the parameter list must match the
     * target method's signature for the injection to apply.
     */
    @Inject(method = "method_22710", at = @At("TAIL"))
    private void astrion$renderCustomCrits(
            class_4587 matrices,
            float tickDelta,
            long limitTime,
            boolean renderBlockOutline,
            class_4184 camera,
            class_757 gameRenderer,
            class_765 lightmapTextureManager,
            Matrix4f positionMatrix,
            CallbackInfo ci
    ) {
        CustomCritEffectManager.onRender(matrices, tickDelta, camera);
    }
}
