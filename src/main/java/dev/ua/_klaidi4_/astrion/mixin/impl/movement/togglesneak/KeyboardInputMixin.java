/*
 * At the end of every class_743.method_3129 call, sets field_3903 to true while ToggleSneakModule
 * is enabled and reports sneaking, overriding whatever value method_3129 left in it.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.movement.togglesneak;

import dev.ua._klaidi4_.astrion.client.module.impl.movement.togglesneak.ToggleSneakModule;

import net.minecraft.class_743;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_743.class)
public class KeyboardInputMixin {

    @Inject(method = "method_3129", at = @At("TAIL"))
    private void onTickTail(CallbackInfo ci) {
        // A null instance leaves the field exactly as method_3129 set it.
        if (ToggleSneakModule.instance == null)
            return;

        // The code only ever writes true, so with the toggle off the field keeps its computed
        // value and is not cleared.
        if (ToggleSneakModule.instance.isEnabled() && ToggleSneakModule.instance.isSneaking())
            ((class_743) (Object) this).field_3903 = true;
    }
}
