package dev.ua._klaidi4_.astrion.mixin.impl.render.crosshair;

import dev.ua._klaidi4_.astrion.client.module.impl.render.crosshair.CrosshairModule;

import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Leaves out the game's crosshair image (the first texture the crosshair method draws) while
 * CrosshairModule draws its own on the HUD pass; the attack indicator drawn after it stays.
 */
@Mixin(class_329.class)
public class CrosshairHudMixin {

    /**
     * ordinal = 0 matches only the first texture draw in the method, so later draws such as the
     * attack indicator are untouched.
     */
    @Redirect(method = "method_1736", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V", ordinal = 0))
    private void astrion$hideVanillaCrosshair(class_332 context, class_2960 texture, int x, int y, int u, int v, int width, int height) {
        // Draws the vanilla crosshair with unchanged arguments while the module instance does not
        // exist yet or is disabled.
        if (CrosshairModule.instance == null || !CrosshairModule.instance.isEnabled()) context.method_25302(texture, x, y, u, v, width, height);
    }
}
