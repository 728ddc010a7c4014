/*
 * Replaces the width passed to RenderSystem.lineWidth with the block outline module's width, but
 * only while the shared BlockOutlineModule.rendering flag is true (it is set by the world renderer
 * outline hook) and outlines are enabled.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.blockoutline;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.blockoutline.BlockOutlineModule;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(RenderSystem.class)
public class BlockOutlineRenderSystemMixin {

    /**
     * require = 0 lets the game run without this override if the target cannot be matched.
     */
    @ModifyVariable(method = "lineWidth", at = @At("HEAD"), argsOnly = true, require = 0)
    private static float astrion$modifyLineWidth(float width) {
        if (BlockOutlineModule.rendering && BlockOutlineModule.isOutlineEnabled()) {
            return BlockOutlineModule.getLineWidth();
        }
        return width;
    }
}
