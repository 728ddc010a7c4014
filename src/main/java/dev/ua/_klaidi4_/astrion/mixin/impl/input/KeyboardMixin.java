/*
 * Copies each key event from method_1466 to the engine's module manager before the original method
 * runs, so the game still handles the key as well.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.input;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardMixin {

    @Inject(method = "method_1466", at = @At("HEAD"))
    private void astrion$onKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        // Only action code 1 passes; every other action code returns without effect.
        if (action == 1) {
            class_310 mc = class_310.method_1551();

            // Keys are dropped while field_1755 is set, or before the engine exists and reports
            // itself initialized.
            if (mc.field_1755 == null) {
                if (AstrionEngine.getInstance() != null && AstrionEngine.getInstance().isInitialized()) {
                    AstrionEngine.getInstance().getModuleManager().onKeyPressed(key);
                }
            }
        }
    }
}
