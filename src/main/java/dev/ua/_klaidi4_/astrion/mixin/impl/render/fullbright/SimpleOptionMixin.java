/*
 * Overrides what method_41753 of class_7172 returns, but only for the one instance returned by
 * method_42473 on field_1690 of the class_310 instance, replacing it with
 * FullbrightModule.getGammaMultiplier() while FullbrightModule is active.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.fullbright;

import dev.ua._klaidi4_.astrion.client.module.impl.render.fullbright.FullbrightModule;

import net.minecraft.class_310;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_7172.class)
public class SimpleOptionMixin {
    @Inject(method = "method_41753", at = @At("HEAD"), cancellable = true)
    private void onGetValue(CallbackInfoReturnable<Object> cir) {
        if (FullbrightModule.isActive()) {
            class_310 mc = class_310.method_1551();
            // The null checks cover calls made before class_310 or its field_1690 exist, in which
            // case the original value is returned.
            if (mc != null && mc.field_1690 != null && (Object)this == mc.field_1690.method_42473()) {
                cir.setReturnValue((double) FullbrightModule.getGammaMultiplier());
            }
        }
    }
}
