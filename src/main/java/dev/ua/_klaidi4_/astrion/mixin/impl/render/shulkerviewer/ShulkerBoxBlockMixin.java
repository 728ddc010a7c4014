/*
 * Cancels method_9568 of class_2480 before any of its body runs whenever ShulkerViewerModule is
 * active, so nothing that method would add is appended to the tooltip list. With the module
 * inactive the method runs as normal.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.shulkerviewer;

import dev.ua._klaidi4_.astrion.client.module.impl.render.shulkerviewer.ShulkerViewerModule;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_2480;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2480.class)
public class ShulkerBoxBlockMixin {

    @Inject(method = "method_9568", at = @At("HEAD"), cancellable = true)
    private void astrion$onAppendTooltip(class_1799 stack, class_1922 world, List<class_2561> tooltip, class_1836 options, CallbackInfo ci) {
        // The check runs on every call, so switching the module on or off takes effect on the next
        // tooltip.
        if (ShulkerViewerModule.isActive()) {
            ci.cancel();
        }
    }
}
