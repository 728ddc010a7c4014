/*
 * Tells the custom cooldown manager about a drop each time the client player's method_7290 is
 * entered. It passes the stack from method_6047 as it was before the original method ran, and it
 * does not forward the dropEntireStack flag.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.cooldown;

import net.minecraft.class_1799;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
public class ClientPlayerEntityMixin {

    @Inject(method = "method_7290", at = @At("HEAD"))
    private void onDropSelectedItem(boolean dropEntireStack, CallbackInfoReturnable<Boolean> cir) {
        class_746 player = (class_746) (Object) this;
        class_1799 stack = player.method_6047();
        dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.getInstance().onItemDropped(stack);
    }
}
