package dev.ua._klaidi4_.astrion.mixin.impl.render.chinahat;

import dev.ua._klaidi4_.astrion.client.module.impl.render.chinahat.ChinaHatModule;

import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for InventoryScreen to disable ChinaHat rendering while drawing the player preview entity.
 * This prevents the hat from potentially appearing in the inventory GUI.
 */
@Mixin(class_490.class)
public class InventoryScreenMixin {

    /**
     * Set at the start and cleared at return of the inventory draw call, so the render mixin sees
     * true only while the preview entity is drawn.
     */
    @Inject(method = "method_2486", at = @At("HEAD"))
    private static void astrion$onDrawEntityHead(CallbackInfo ci) {
        ChinaHatModule.isRenderingInventoryEntity = true;
    }

    @Inject(method = "method_2486", at = @At("RETURN"))
    private static void astrion$onDrawEntityReturn(CallbackInfo ci) {
        // Not reached if the drawing method throws, leaving the flag true and hiding the hat until
        // the next preview finishes.
        ChinaHatModule.isRenderingInventoryEntity = false;
    }
}
