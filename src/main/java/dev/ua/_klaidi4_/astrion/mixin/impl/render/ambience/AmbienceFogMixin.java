/*
 * Adjusts the fog that class_758 computes, after the game has computed it. The method_3210 hook
 * picks a target colour per dimension and scales it by a brightness. It can then dim the colour by
 * the luminance of the vanilla fog, write the result into the three shadowed static colour fields
 * and reset the clear colour to match. The method_3211 hook resets fog start and end from
 * percentages of the view distance, or from a density setting. Both hooks leave vanilla fog alone
 * while the player is in a method_5869 or method_5771 state or has the field_5919 effect.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.ambience;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceColorUtil;
import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;

import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_758.class)
public class AmbienceFogMixin {

    /**
     * The shadowed static colour components hold the vanilla fog colour on entry and the custom
     * colour on exit; they are passed to luminanceOf and written back as red, green and blue in
     * this order.
     */
    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    @Inject(method = "method_3210", at = @At("RETURN"), require = 0)
    private static void astrion$onRenderFogColor(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        class_746 player = mc.field_1724;
        // Any one of these three player states keeps the vanilla fog, but a null player does not
        // skip.
        if (player != null && (player.method_5869() || player.method_5771() || player.method_6059(class_1294.field_5919))) return;

        class_5321<class_1937> dimension = world.method_27983();

        int target;
        float brightness;
        // Only the current dimension's branch can match; a dimension whose switch is off, or any
        // other dimension, returns with the vanilla colour untouched.
        if (dimension == class_1937.field_25180 && AmbienceModule.isOverrideNether()) {
            target = AmbienceModule.getNetherColor();
            brightness = AmbienceModule.getFogBrightness();
        } else if (dimension == class_1937.field_25181 && AmbienceModule.isOverrideEnd()) {
            target = AmbienceModule.getEndColor();
            brightness = AmbienceModule.getFogBrightness();
        } else if (dimension == class_1937.field_25179 && AmbienceModule.isCustomFogEnabled()) {
            target = AmbienceModule.getFogColor();
            if (AmbienceModule.isCustomSky() && AmbienceModule.isSyncFogWithSky()) {
                // With sky sync on, the fog colour is blended toward the sky colour by
                // getFogSkyBlend, but only while custom sky is also enabled.
                target = Color.lerp(target, AmbienceModule.getSkyColor(), AmbienceModule.getFogSkyBlend());
            }
            brightness = AmbienceModule.getFogBrightness();
        } else {
            return;
        }

        int colored = AmbienceColorUtil.applyBrightness(target, brightness);
        if (AmbienceModule.isDimAtNight()) {
            // Night dimming is based on the luminance of the vanilla fog colour
            float vanillaLuminance = AmbienceColorUtil.luminanceOf(field_4034, field_4033, field_4032);
            colored = AmbienceColorUtil.applyNightDim(colored, vanillaLuminance, AmbienceModule.getNightDimPercent());
        }

        // These writes must follow the luminance read above, because that read depends on the
        // fields still holding the vanilla colour.
        field_4034 = Color.red(colored) / 255.0f;
        field_4033 = Color.green(colored) / 255.0f;
        field_4032 = Color.blue(colored) / 255.0f;

        // Re-apply actual color to clear buffer
        RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0f);
    }

    @Inject(method = "method_3211", at = @At("RETURN"), require = 0)
    private static void astrion$onApplyFog(class_4184 camera, class_758.class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        class_746 player = mc.field_1724;
        if (player != null && (player.method_5869() || player.method_5771() || player.method_6059(class_1294.field_5919))) return;

        // The thickFog case keeps the vanilla distances.
        if (thickFog) return;

        // The distance override does not check the dimension, so for example the nether override
        // alone also changes fog distances in any other dimension.
        boolean active = AmbienceModule.isCustomFogEnabled()
                || AmbienceModule.isOverrideNether()
                || AmbienceModule.isOverrideEnd();
        if (!active) return;

        // Reapply start/end using percents with a sane floor
        float end = Math.max(8f, viewDistance * AmbienceModule.getFogEndPercent());
        // For example, a view distance of 192 with an end percent of 0.5 gives an end of 96, and a
        // start percent of 0.25 gives a start of 24; a product below 8 is raised to an end of 8.
        float start = end * AmbienceModule.getFogStartPercent();
        // The clamp keeps start non-negative and at least 4 below end, so a start percent of 1.0
        // with an end of 96 yields 92, and an end of 8 allows a start of at most 4.
        start = Math.max(0f, Math.min(start, end - 4f));

        String densityMode = AmbienceModule.getFogDensityMode();
        // Any mode string other than these two uses the linear start and end; the two density
        // modes start at 0 and end at getDensityFogEnd, ignoring the percent-based values above.
        if (!"Exponential".equals(densityMode) && !"ExponentialSquared".equals(densityMode)) {
            RenderSystem.setShaderFogStart(start);
            RenderSystem.setShaderFogEnd(end);
        } else {
            RenderSystem.setShaderFogStart(0f);
            RenderSystem.setShaderFogEnd(AmbienceModule.getDensityFogEnd());
        }
    }
}
