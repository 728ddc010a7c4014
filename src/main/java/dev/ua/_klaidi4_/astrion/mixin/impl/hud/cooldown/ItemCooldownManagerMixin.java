/*
 * Forwards each call of class_1796.method_7906 to CooldownScanner.onCooldownSet with the item and
 * duration. It runs at HEAD, so the scanner is told before the original method runs, and it never
 * cancels the call.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.cooldown;

import net.minecraft.class_1792;
import net.minecraft.class_1796;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1796.class)
public class ItemCooldownManagerMixin {

    @Inject(method = "method_7906", at = @At("HEAD"))
    private void onSetCooldown(class_1792 item, int duration, CallbackInfo ci) {
        dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CooldownScanner.onCooldownSet(item, duration);
    }
}
