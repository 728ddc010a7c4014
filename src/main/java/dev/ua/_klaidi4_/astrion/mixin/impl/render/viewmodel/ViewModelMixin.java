/*
 * Runs at the start of method_3233 on class_759. While ViewModelModule is enabled and the mode is
 * field_4322 or field_4321, it applies the module's translation, uniform scale and three axis
 * rotations to the matrix stack before the original code uses it. require = 0 lets the mixin apply
 * without failing if the target method is not found.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.viewmodel;

import dev.ua._klaidi4_.astrion.client.module.impl.render.viewmodel.ViewModelModule;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public class ViewModelMixin {
    @Inject(
            method = "method_3233",
            at = @At("HEAD"),
            require = 0
    )
    private void astrion$onRenderItem(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (ViewModelModule.instance == null || !ViewModelModule.instance.isEnabled()) return;

        if (mode == class_811.field_4322 || mode == class_811.field_4321) {
            float x = ViewModelModule.getTranslateX();
            float y = ViewModelModule.getTranslateY();
            float z = ViewModelModule.getTranslateZ();

            float s = ViewModelModule.getScale();

            float rx = ViewModelModule.getRotateX();
            float ry = ViewModelModule.getRotateY();
            float rz = ViewModelModule.getRotateZ();

            // Mirror the offsets for the other hand
            if (mode == class_811.field_4321) {
                x = -x;
                ry = -ry;
                rz = -rz;
            }

            // The order matters: translating first keeps the offset unscaled, and the rotations
            // then act in the scaled space. For example, with s = 0.5 and x = 1 the item still
            // moves a full unit, and rotations apply about X, then Y, then Z.
            matrices.method_46416(x, y, z);
            matrices.method_22905(s, s, s);

            matrices.method_22907(class_7833.field_40714.rotationDegrees(rx));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(ry));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(rz));
        }
    }
}
