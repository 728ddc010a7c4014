/*
 * Just before method_3313 calls class_1043.method_4524, scales the RGB of each pixel in the 16x16
 * shadowed class_1011 image by getLightStrength while custom light is on. Alpha is kept, so the
 * rescaled image is what gets uploaded.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;

import net.minecraft.class_1011;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_765.class)
public class AmbienceLightMixin {

    @Shadow @Final private class_1011 field_4133;

    @Inject(method = "method_3313", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1043;method_4524()V"), require = 0)
    private void astrion$onLightmapUpload(float delta, CallbackInfo ci) {
        if (AmbienceModule.isCustomLight() && field_4133 != null) {
            float strength = AmbienceModule.getLightStrength();

            // The loop bounds are fixed at 16 by 16, covering exactly that many pixels.
            for (int i = 0; i < 16; ++i) {
                for (int j = 0; j < 16; ++j) {
                    int color = field_4133.method_4315(i, j);
                    // Red is read from the low byte and alpha from the high byte, and the pixel is
                    // repacked in the same layout, so the order stays as it was read.
                    int r = color & 0xFF;
                    int g = (color >> 8) & 0xFF;
                    int b = (color >> 16) & 0xFF;
                    int a = (color >> 24) & 0xFF;

                    // Scaling clamps at 255, so with a strength of 1.5 a channel of 200 gives 300
                    // and becomes 255, while with 0.5 it becomes 100.
                    r = Math.min(255, (int)(r * strength));
                    g = Math.min(255, (int)(g * strength));
                    b = Math.min(255, (int)(b * strength));

                    field_4133.method_4305(i, j, (a << 24) | (b << 16) | (g << 8) | r);
                }
            }
        }
    }
}
