/*
 * Tints what method_22714 draws. When that method fetches its buffer through
 * class_289.method_1349, the global shader colour is set to the rain colour, and it is set back to
 * white when the method returns. Both hooks act only while isCustomRain is true.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class AmbienceRainColorMixin {

    @Redirect(method = "method_22714", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_289;method_1349()Lnet/minecraft/class_287;"), require = 0)
    private class_287 astrion$redirectRainBuffer(class_289 tessellator) {
        // The original call still runs and its buffer is returned unchanged; only the global
        // shader colour is affected.
        class_287 buffer = tessellator.method_1349();
        if (AmbienceModule.isCustomRain()) {
            int color = AmbienceModule.getRainColor();
            // The unpacking matches the clouds hook: 0xRRGGBB becomes 0..1 floats, with alpha
            // fixed at 1.
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            // The shader colour is set only when custom rain is on; it is restored when weather rendering returns.
            RenderSystem.setShaderColor(cr, cg, cb, 1.0f);
        }
        return buffer;
    }

    @Inject(method = "method_22714", at = @At("RETURN"), require = 0)
    private void astrion$resetRainColor(CallbackInfo ci) {
        if (AmbienceModule.isCustomRain()) {
            // This restores full opaque white rather than any saved previous colour.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }
}
