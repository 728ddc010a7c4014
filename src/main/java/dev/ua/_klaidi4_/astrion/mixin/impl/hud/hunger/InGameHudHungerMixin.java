/*
 * After method_1760 finishes, draws the hunger overlay through HungerOverlayModule when that
 * module is active. It passes the HUD instance and the shadowed field_2011 and field_2029 values.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.hunger;

import dev.ua._klaidi4_.astrion.client.module.impl.hud.hunger.HungerOverlayModule;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class InGameHudHungerMixin {

    @Shadow
    private int field_2011;

    @Shadow
    private int field_2029;

    @Inject(method = "method_1760", at = @At("TAIL"))
    private void astrion$onRenderHungerOverlay(class_332 context, CallbackInfo ci) {
        if (HungerOverlayModule.isActive()) {
            // The double cast is needed because the mixin class is not a class_329 at compile
            // time, although at runtime the code is merged into one.
            HungerOverlayModule.render((class_329) (Object) this, context, this.field_2011, this.field_2029);
        }
    }

}
