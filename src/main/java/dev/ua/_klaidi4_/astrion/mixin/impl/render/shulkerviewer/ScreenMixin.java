/*
 * Intercepts method_2380 of class_465 at its start. While ShulkerViewerModule is active and the
 * slot held in field_2787 reports a stack that the module accepts as a shulker box, the module
 * draws its own view at the given x and y and the rest of the original method is cancelled. In
 * every other case the original method runs untouched.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.shulkerviewer;

import dev.ua._klaidi4_.astrion.client.module.impl.render.shulkerviewer.ShulkerViewerModule;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class ScreenMixin {

    /**
     * Shadowed from the target class and marked nullable, so the injector checks it before reading
     * its stack.
     */
    @Shadow
    @Nullable
    protected class_1735 field_2787;

    @Inject(method = "method_2380(Lnet/minecraft/class_332;II)V", at = @At("HEAD"), cancellable = true)
    private void astrion$onRenderTooltipShulker(class_332 context, int x, int y, CallbackInfo ci) {
        if (ShulkerViewerModule.isActive() && this.field_2787 != null && this.field_2787.method_7681()) {
            class_1799 stack = this.field_2787.method_7677();
            if (ShulkerViewerModule.isShulkerBox(stack)) {
                ShulkerViewerModule.render(context, stack, x, y);
                ci.cancel();
            }
        }
    }
}
