/*
 * Cancels method_3926 of class_897 at its head, which drops the vanilla name tag, when
 * HealthIndicatorModule is active and its hide-vanilla-names setting is on. Only class_1309
 * entities are affected. class_742 instances always lose the tag, other class_1309 entities lose
 * it when show-on-mobs is on, and otherwise only when a passenger is a class_742.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.healthindicator;

import dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator.HealthIndicatorModule;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides vanilla name tags of living entities while the health indicator module is active and set to hide them.
 */
@Mixin(class_897.class)
public abstract class EntityRendererHealthMixin<T extends class_1297> {

    @Inject(
            method = "method_3926",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void astrion$hideVanillaNametags(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // If either setting is off, the method returns without cancelling, so the original body
        // runs unchanged.
        if (!HealthIndicatorModule.isActive() || !HealthIndicatorModule.isHideVanillaNames()) {
            return;
        }

        if (!((Object) entity instanceof class_1309)) {
            return;
        }

        // When show-on-mobs is on, every class_1309 reaches this cancel, so the passenger scan
        // below runs only while that setting is off.
        if ((Object) entity instanceof class_742 || HealthIndicatorModule.isShowOnMobs()) {
            ci.cancel();
            return;
        }

        // Mobs ridden by a player also lose their vanilla tag
        if (entity.method_5685().stream().anyMatch(passenger -> passenger instanceof class_742)) {
            ci.cancel();
        }
    }
}
