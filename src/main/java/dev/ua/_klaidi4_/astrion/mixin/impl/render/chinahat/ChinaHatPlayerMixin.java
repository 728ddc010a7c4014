/*
 * Draws a cone over the head of one entity while living entities are rendered. An injection fires
 * just before the model's method_2828 call inside method_4054 and runs a chain of guards. It then
 * sets render state, follows the head part's transform plus a configurable Y offset, and passes
 * the resulting matrix to Render3DUtils.drawCone with the module's size, color, rainbow and
 * outline settings. It reads ChinaHatModule's static active flag, its instance settings and
 * isRenderingInventoryEntity, which InventoryScreenMixin sets around the preview draw. Every early
 * return comes before any stack push or state change.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.chinahat;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.client.module.impl.render.chinahat.ChinaHatModule;
import dev.ua._klaidi4_.astrion.renderer.Render3DUtils;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_757;
import net.minecraft.class_922;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
public abstract class ChinaHatPlayerMixin<T extends class_1309, M extends class_583<T>> {

    @Inject(
        method = "method_4054",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V"
        )
    )
    private void astrion$renderChinaHat(
        T livingEntity,
        float yaw,
        float tickDelta,
        class_4587 matrixStack,
        class_4597 vertexConsumerProvider,
        int light,
        CallbackInfo ci) {

        // Each guard below returns before any stack push, so nothing needs undoing when the hat is
        // skipped.
        if (!ChinaHatModule.isActive()) return;
        
        // Skip if we're rendering the player inventory preview
        if (ChinaHatModule.isRenderingInventoryEntity) return;
        
        class_310 client = class_310.method_1551();

        // Only the entity held in client.field_1724 gets the hat; every other entity drawn by this
        // renderer returns here.
        if (livingEntity != client.field_1724) return;

        // Further option and entity-state checks; any true result skips the hat for this frame.
        if (client.field_1690.method_31044().method_31034()) return;
        if (livingEntity.method_5767() || livingEntity.method_7325()) return;

        ChinaHatModule module = ChinaHatModule.instance;
        class_583<T> model = ((class_922) (Object) this).method_4038();

        // The head part is read from class_572, so models of any other type are skipped.
        if (!(model instanceof class_572<?>)) return;

        class_572<?> biped = (class_572<?>) model;

        // Setup rendering - push the model-view stack and reset it to identity
        RenderSystem.getModelViewStack().method_22903();
        RenderSystem.getModelViewStack().method_34426();
        // Uploads the reset model-view matrix, so the cone's vertices are placed by the
        // matrixStack transform alone.
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.setShader(class_757::method_34540);

        // Get head ModelPart
        var headPart = biped.field_3398;

        // Apply head transformations to matrixStack
        matrixStack.method_22903();
        // The head transform is applied inside the matrixStack push, so the cone follows head
        // rotation and is undone by the matching pop below.
        headPart.method_22703(matrixStack);

        // Apply custom position offset (Y axis)
        matrixStack.method_46416(0, module.getPositionY(), 0);

        // Get the current transformation matrix
        Matrix4f matrix = matrixStack.method_23760().method_23761();

        // Draw the cone with all custom settings
        Render3DUtils.drawCone(
            matrix,
            module.getRadius(),
            -module.getHeight(),
            module.getColor(),
            module.isRainbow(),
            module.getRainbowSpeed(),
            module.isLines(),
            module.getLinesColor(),
            module.getLineWidth()
        );

        // Restore
        matrixStack.method_22909();
        // Reverses the state set above; the model-view pop pairs with the push at the start and is
        // re-applied so later rendering sees the previous matrix.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.getModelViewStack().method_22909();
        RenderSystem.applyModelViewMatrix();
    }
}
