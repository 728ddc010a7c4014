package dev.ua._klaidi4_.astrion.mixin.impl.render.crosshair;

import dev.ua._klaidi4_.astrion.client.module.impl.render.crosshair.CrosshairModule;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Leaves out the game's crosshair while CrosshairModule draws its own on the HUD pass.
 */
@Mixin(class_329.class)
public class CrosshairHudMixin {

    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void astrion$hideVanillaCrosshair(class_332 context, CallbackInfo ci) {
        if (CrosshairModule.instance != null && CrosshairModule.instance.isEnabled()) ci.cancel();
    }
}
