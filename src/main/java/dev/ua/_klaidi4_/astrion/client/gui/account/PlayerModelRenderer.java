/*
 * Draws a lit, posed player-model preview at a given GUI position, with an optional cape and
 * crit-effect preview on top. One model per arm variant is built on first use and then reused
 * across calls. render converts the logical position and size into the game's scaled space. It
 * then poses the cached model, draws the body and the cape from the same matrix stack, hands that
 * stack to CustomCritEffectManager, and finally restores shared render state. Because the models
 * are static and reposed on every call, each render fully overwrites the angles that the previous
 * call left on the shared parts.
 */
package dev.ua._klaidi4_.astrion.client.gui.account;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.cosmetics.effects.CustomCritEffectManager;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticType;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics.PlayerEntityModelAccessor;
import dev.ua._klaidi4_.astrion.platform.FabricPlatform;

import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;

public final class PlayerModelRenderer {

    private static class_591<class_742> wideModel;
    private static class_591<class_742> slimModel;

    private PlayerModelRenderer() {}

    /**
     * Lazily builds and caches a separate model for the slim and wide variants. Each is created
     * from its own layer with the matching boolean, and repeated calls return the same instance.
     */
    private static class_591<class_742> model(boolean slim) {
        if (slim) {
            if (slimModel == null) slimModel = new class_591<>(class_310.method_1551().method_31974().method_32072(class_5602.field_27581), true);
            return slimModel;
        } else {
            if (wideModel == null) wideModel = new class_591<>(class_310.method_1551().method_31974().method_32072(class_5602.field_27577), false);
            return wideModel;
        }
    }

    /**
     * Coordinates arrive in the client's own scale and are rescaled to the game's GUI scale. For
     * example, a custom scale of 2 and a game scale of 4 give factor 0.5, so logicalX 100 draws at
     * x 50 and logicalSize 40 at size 20.
     */
    public static void render(float logicalX, float logicalY, float logicalSize, float yawDeg, float pitchDeg, class_2960 texture, Map<CosmeticType, class_2960> cosmetics, boolean slim, float time) {
        float cScale = ((FabricPlatform) AstrionEngine.getInstance().getPlatform()).getCustomScale();
        double mcScale = class_310.method_1551().method_22683().method_4495();
        float factor = (float) (cScale / mcScale);

        float x = logicalX * factor;
        float y = logicalY * factor;
        float size = logicalSize * factor;

        class_591<class_742> m = model(slim);
        m.field_3448 = false; 
        m.method_2805(true);
        // Posing happens before any drawing, so the shared cached model carries this frame's
        // animation when method_2828 reads it.
        pose(m, time);
        
        // This push on the global model-view stack is balanced by the pop in the finally block, so
        // the stack is restored even when drawing throws.
        RenderSystem.getModelViewStack().method_22903();
        try {
            RenderSystem.getModelViewStack().method_46416(x, y, 1050.0F);
            RenderSystem.getModelViewStack().method_22905(1.0F, 1.0F, -1.0F); 
            RenderSystem.applyModelViewMatrix();

            class_4587 matrices = new class_4587();
            matrices.method_22904(0.0, 0.0, 1000.0);
            matrices.method_22905(size, size, size);

            // The fixed 180° turn, then pitch, then yaw, then the flip and vertical offset are
            // composed in this order, so reordering them changes how the model faces the viewer.
            matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));

            matrices.method_22907(class_7833.field_40714.rotationDegrees(pitchDeg));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(yawDeg));

            matrices.method_22905(-1.0F, -1.0F, 1.0F);
            matrices.method_22904(0.0, -1.501, 0.0);

            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(515);
            RenderSystem.enableBlend(); 
            RenderSystem.defaultBlendFunc();

            class_308.method_24211(); 
            
            class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
            class_4588 buffer = immediate.getBuffer(class_1921.method_23578(texture));
            
            m.method_2828(matrices, buffer, 15728880, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
            // The buffer is drawn out right after the body, and again after the cape, so each
            // texture's batch is issued before the next one is requested.
            immediate.method_22993();

            if (cosmetics != null && cosmetics.containsKey(CosmeticType.CAPE)) {
                class_2960 capeTexture = cosmetics.get(CosmeticType.CAPE);
                class_4588 capeBuffer = immediate.getBuffer(class_1921.method_23578(capeTexture));

                // The push/pop pair scopes the cape offset and rotations, so matrices reaches the
                // effect preview with only the body transform.
                matrices.method_22903();
                
                matrices.method_22904(0.0, 0.0, 0.125); 

                matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));

                float capeTilt = -6.0F;
                matrices.method_22907(class_7833.field_40714.rotationDegrees(capeTilt));

                class_630 cloakPart = ((PlayerEntityModelAccessor) m).getCloak();
                
                // The cloak's angles are cleared so that only the fixed -6° tilt above positions
                // it, whatever an earlier render left on this shared part.
                cloakPart.field_3654 = 0.0F; 
                cloakPart.field_3675 = 0.0F; 
                cloakPart.field_3674 = 0.0F; 

                cloakPart.method_22699(matrices, capeBuffer, 15728880, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
                
                matrices.method_22909();
                immediate.method_22993();
            }

            if (cosmetics != null && cosmetics.containsKey(CosmeticType.EFFECT)) {
                String effectId = cosmetics.get(CosmeticType.EFFECT).method_12832();
                CustomCritEffectManager.renderPreview(matrices, 1.0F, effectId, yawDeg, pitchDeg);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            class_308.method_24210();
            RenderSystem.disableBlend();
            RenderSystem.disableDepthTest();
            RenderSystem.getModelViewStack().method_22909();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /**
     * Writes an idle pose into the shared model from time. sway widens both arms outward by 6°
     * plus sway, mirrored by sign, while breathe tilts the two arms in opposite directions around
     * 2°. Degrees are turned into radians with 0.017453292 (π/180); for example, sway 0 gives 6° ≈
     * 0.1047 rad.
     */
    private static void pose(class_591<class_742> m, float time) {
        float sway = class_3532.method_15374(time * 1.1F) * 2.5F;   
        float breathe = class_3532.method_15374(time * 0.8F) * 0.8F; 

        m.field_3398.field_3654 = 0.0F; 
        m.field_3398.field_3675 = 0.0F; 
        m.field_3398.field_3674 = 0.0F; 
        
        m.field_3391.field_3654 = 0.0F;
        m.field_3391.field_3675 = 0.0F;
        m.field_3391.field_3674 = 0.0F;

        m.field_3401.field_3654 = (2.0f + breathe) * 0.017453292f; 
        m.field_3401.field_3675 = 0.0f;                            
        m.field_3401.field_3674 = (6.0f + sway) * 0.017453292f;    

        m.field_27433.field_3654 = (2.0f - breathe) * 0.017453292f; 
        m.field_27433.field_3675 = 0.0f;
        m.field_27433.field_3674 = -(6.0f + sway) * 0.017453292f;   

        m.field_3392.field_3654 = 0.0F; m.field_3392.field_3675 = 0.0F; m.field_3392.field_3674 = 0.0F;
        m.field_3397.field_3654 = 0.0F; m.field_3397.field_3675 = 0.0F; m.field_3397.field_3674 = 0.0F;

        // The overlay parts copy their transforms only after the base parts are final, so this
        // block must stay last. The copies pair field_3484 with field_27433 and field_3486 with
        // field_3401.
        m.field_3394.method_17138(m.field_3398);
        m.field_3483.method_17138(m.field_3391);
        m.field_3484.method_17138(m.field_27433); 
        m.field_3486.method_17138(m.field_3401);  
        m.field_3482.method_17138(m.field_3397);
        m.field_3479.method_17138(m.field_3392);
    }
}
