/*
 * Rewrites a 16×16 image held in field_21013 at the head of method_23209, tinting rows 0–7 with
 * the hit colour and alpha from HitColorModule, or with red and alpha 178 when the module is off,
 * and refilling rows 8–15 with a white fade. The three static fields cache the last state, colour
 * and alpha, so the pixels are rewritten and uploaded only when one of them changes.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.hitcolor;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.hitcolor.HitColorModule;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4608.class)
public class HitColorMixin {

    @Shadow @Final private class_1043 field_21013;

    private static int astrion$lastColor = 0;
    /**
     * Starts at -1 so that the first call always counts as a change and writes the image.
     */
    private static int astrion$lastAlpha = -1;
    private static boolean astrion$lastState = false;

    @Inject(method = "method_23209", at = @At("HEAD"))
    private void astrion$onSetupOverlayColor(CallbackInfo ci) {
        boolean active = HitColorModule.isActive();

        int currentColor = active ? HitColorModule.getColor() : 0xFFFF0000;
        int currentAlpha = active ? HitColorModule.getAlpha() : 178;

        if (astrion$lastState != active || astrion$lastColor != currentColor || astrion$lastAlpha != currentAlpha) {
            astrion$lastState = active;
            astrion$lastColor = currentColor;
            astrion$lastAlpha = currentAlpha;

            class_1011 img = this.field_21013.method_4525();
            if (img == null) return;

            int r = (currentColor >> 16) & 0xFF;
            int g = (currentColor >> 8) & 0xFF;
            int b = currentColor & 0xFF;
            // Packs the bytes as alpha, blue, green, red from high to low; for example, 0xFFFF0000
            // with alpha 178 gives 0xB20000FF.
            int abgr = (currentAlpha << 24) | (b << 16) | (g << 8) | r;

            // Upper half holds the hurt tint, lower half the white fade
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    if (i < 8) {
                        img.method_4305(j, i, abgr);
                    } else {
                        // Alpha falls along each row: column 0 gives 255, and column 15 gives (1 −
                        // 0.75) × 255 = 63 after truncation.
                        int k = (int)((1.0F - (float)j / 15.0F * 0.75F) * 255.0F);
                        img.method_4305(j, i, (k << 24) | 0xFFFFFF);
                    }
                }
            }

            RenderSystem.activeTexture(33985);
            this.field_21013.method_23207();
            this.field_21013.method_4524();
            RenderSystem.activeTexture(33984);
        }
    }
}
