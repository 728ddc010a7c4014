/*
 * Records a use with the custom cooldown manager when method_6040 runs on a living entity that is
 * the client player. The stack from method_6030 is counted at HEAD, before the original method
 * runs, and that count goes to recordUse together with the stack.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.cooldown;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    @Inject(method = "method_6040", at = @At("HEAD"))
    private void onConsumeItem(CallbackInfo ci) {
        net.minecraft.class_1309 entity = (net.minecraft.class_1309) (Object) this;
        // The mixin applies to every class_1309, so entities other than a class_746 are filtered
        // out here and record nothing.
        if ((Object) entity instanceof net.minecraft.class_746) {
            net.minecraft.class_746 clientPlayer = (net.minecraft.class_746) (Object) entity;
            class_1799 stack = entity.method_6030();
            // A null stack, or one for which method_7960 returns true, is skipped, so countItem
            // and recordUse are not called.
            if (stack != null && !stack.method_7960()) {
                int preUseTotal = dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.countItem(clientPlayer, stack);
                dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.getInstance().recordUse(stack, preUseTotal);
            }
        }
    }
}
