/*
 * Takes over item-entity rendering at the head of method_3996 whenever ItemPhysicsModule is
 * enabled. The stack is drawn scaled, lying flat at a seed-based angle when on the ground, or
 * bobbing and spinning otherwise. A Random reseeded from the stack on every call gives each copy
 * of a multi-item stack the same small offset every frame, so the pile does not jitter. Matrix
 * pushes and pops are paired: one pair wraps the whole render and one wraps each copy.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.itemphysics;

import dev.ua._klaidi4_.astrion.client.module.impl.render.itemphysics.ItemPhysicsModule;

import java.util.Random;

import net.minecraft.class_1087;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_916;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public abstract class ItemPhysicsMixin extends class_897<class_1542> {

    @Shadow @Final private class_918 field_4726;
    @Shadow protected abstract int method_3998(class_1799 stack);

    private final Random astrion$random = new Random();

    protected ItemPhysicsMixin(class_5617.class_5618 context) {
        super(context);
    }

    @Inject(method = "method_3996", at = @At("HEAD"), cancellable = true, require = 0)
    private void astrion$onRender(class_1542 itemEntity, float entityYaw, float tickDelta, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
        if (ItemPhysicsModule.instance == null || !ItemPhysicsModule.instance.isEnabled()) return;

        ci.cancel();

        class_1799 itemStack = itemEntity.method_6983();
        // An empty stack uses the fixed seed 187; otherwise the seed comes from the item plus
        // method_7919, so equal stacks get equal offsets and angles.
        int seed = itemStack.method_7960() ? 187 : (class_1792.method_7880(itemStack.method_7909()) + itemStack.method_7919());
        astrion$random.setSeed(seed);

        matrixStack.method_22903();

        int amount = this.method_3998(itemStack);
        float scale = ItemPhysicsModule.getScale();
        matrixStack.method_22905(scale, scale, scale);

        float rotationSpeed = ItemPhysicsModule.getRotateSpeed();
        float age = ((float)itemEntity.field_6012 + tickDelta) * rotationSpeed;

        if (itemEntity.method_24828()) {
            matrixStack.method_22904(0.0, 0.05, 0.0);
            matrixStack.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
            // A seed of 400 gives a 40 degree turn; a negative seed gives a negative angle.
            float groundRot = (float)(seed % 360);
            matrixStack.method_22907(class_7833.field_40718.rotationDegrees(groundRot));
        } else {
            // Because sin ranges over −1..1, the stack bobs between 0 and 0.2 above its base.
            matrixStack.method_22904(0.0, Math.sin(age * 0.1F) * 0.1F + 0.1F, 0.0);
            matrixStack.method_22907(class_7833.field_40716.rotationDegrees(age * 15.0F));
            matrixStack.method_22907(class_7833.field_40714.rotationDegrees(age * 15.0F));
        }

        class_1087 bakedModel = this.field_4726.method_4012().method_3308(itemStack);

        // Copy 0 sits at the origin. Each later copy draws three floats in a fixed order, each
        // mapped to −0.075..0.075, and its own push and pop keep these offsets from adding up.
        for (int i = 0; i < amount; ++i) {
            matrixStack.method_22903();
            if (i > 0) {
                float stepX = (astrion$random.nextFloat() * 2.0F - 1.0F) * 0.15F * 0.5F;
                float stepY = (astrion$random.nextFloat() * 2.0F - 1.0F) * 0.15F * 0.5F;
                float stepZ = (astrion$random.nextFloat() * 2.0F - 1.0F) * 0.15F * 0.5F;
                matrixStack.method_46416(stepX, stepY, stepZ);
            }

            this.field_4726.method_23179(itemStack, class_811.field_4318, false, matrixStack, vertexConsumerProvider, light, class_4608.field_21444, bakedModel);
            matrixStack.method_22909();
        }

        matrixStack.method_22909();
    }
}
