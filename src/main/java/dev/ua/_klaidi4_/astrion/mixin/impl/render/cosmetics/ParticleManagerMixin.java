/*
 * Intercepts three particle-creation paths so crit particles are replaced by the equipped effect
 * cosmetic: two entity-emitter overloads and one positional add method. Each handler first
 * resolves the effect name through astrion$getEquippedEffect and leaves vanilla untouched when
 * none is set. Crit parameters go to CustomCritEffectManager.spawn and the vanilla call is
 * cancelled. Non-crit particles for a player the manager reports as suppressed are also dropped.
 * An exception before the cancel is swallowed, so the vanilla call proceeds.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics;

import dev.ua._klaidi4_.astrion.client.cosmetics.effects.CustomCritEffectManager;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticType;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_702.class)
public class ParticleManagerMixin {

    /**
     * Catches both a type constant and a parameters instance by comparing the object itself and
     * the type from method_10295 against field_11205 and field_11208.
     */
    private static boolean astrion$isCritType(class_2394 parameters) {
        return parameters == class_2398.field_11205 || parameters.method_10295() == class_2398.field_11205
                || parameters == class_2398.field_11208 || parameters.method_10295() == class_2398.field_11208;
    }

    /**
     * Returns the trimmed name, or null when nothing counts as equipped: null, blank, "none",
     * "null" or "Без предмета"; for example "  none " trims to "none" and yields null.
     */
    private static String astrion$getEquippedEffect() {
        String equippedEffect = CosmeticsManager.getEquipped(CosmeticType.EFFECT);
        if (equippedEffect == null) return null;
        equippedEffect = equippedEffect.trim();
        if (equippedEffect.isEmpty() || equippedEffect.equals("none") || equippedEffect.equals("Без предмета") || equippedEffect.equals("null")) {
            return null;
        }
        return equippedEffect;
    }

    /**
     * The equipped check runs before the crit check, so with no effect equipped even crit emitters
     * reach vanilla.
     */
    @Inject(method = "method_3061(Lnet/minecraft/class_1297;Lnet/minecraft/class_2394;)V", at = @At("HEAD"), cancellable = true)
    private void astrion$onAddEmitter(class_1297 entity, class_2394 parameters, CallbackInfo ci) {
        if (parameters == null) {
            return;
        }

        try {
            String equippedEffect = astrion$getEquippedEffect();
            if (equippedEffect == null) {
                return;
            }

            if (astrion$isCritType(parameters)) {
                CustomCritEffectManager.spawn(entity, equippedEffect);
                ci.cancel();
                return;
            }

            // Non-crit emitters on a player are dropped only while the manager reports suppression
            // for that entity id, such as one marked by PlayerAttackCritMixin.
            if (entity instanceof class_1657 && CustomCritEffectManager.isSuppressingVanillaFor(entity.method_5628())) {
                ci.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same decisions as the two-argument overload; maxAge plays no part.
     */
    @Inject(method = "method_3051(Lnet/minecraft/class_1297;Lnet/minecraft/class_2394;I)V", at = @At("HEAD"), cancellable = true)
    private void astrion$onAddEmitterWithAge(class_1297 entity, class_2394 parameters, int maxAge, CallbackInfo ci) {
        if (parameters == null) {
            return;
        }

        try {
            String equippedEffect = astrion$getEquippedEffect();
            if (equippedEffect == null) {
                return;
            }

            if (astrion$isCritType(parameters)) {
                CustomCritEffectManager.spawn(entity, equippedEffect);
                ci.cancel();
                return;
            }

            if (entity instanceof class_1657 && CustomCritEffectManager.isSuppressingVanillaFor(entity.method_5628())) {
                ci.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    @Inject(
            method = "method_3056(Lnet/minecraft/class_2394;DDDDDD)Lnet/minecraft/class_703;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void astrion$onAddParticle(
            class_2394 parameters,
            double x, double y, double z,
            double velocityX, double velocityY, double velocityZ,
            CallbackInfoReturnable<class_703> cir
    ) {
        if (parameters == null) {
            return;
        }

        try {
            String equippedEffect = astrion$getEquippedEffect();
            class_310 client = class_310.method_1551();
            // The nearest-entity search runs before the equipped check, so it runs even when
            // nothing is equipped.
            class_1297 closest = null;
            double closestDist = Double.MAX_VALUE;

            if (client.field_1687 != null) {
                // Spans one block each way horizontally and from one below to two above; a
                // particle at (10, 64, 10) searches x 9–11, y 63–66, z 9–11.
                class_238 box = new class_238(x - 1.0, y - 1.0, z - 1.0, x + 1.0, y + 2.0, z + 1.0);
                List<class_1297> entities = client.field_1687.method_8335(null, box);
                for (class_1297 e : entities) {
                    if (!e.method_5805()) {
                        continue;
                    }
                    // Keeps the entity with the smallest method_5649 value; on a tie the first one
                    // found stays.
                    double d = e.method_5649(x, y, z);
                    if (d < closestDist) {
                        closestDist = d;
                        closest = e;
                    }
                }
            }

            if (equippedEffect == null) {
                return;
            }

            if (astrion$isCritType(parameters)) {
                // A crit attaches to the nearest entity only when its value is under 2.0;
                // otherwise the effect spawns at the particle's coordinates.
                if (closest != null && closestDist < 2.0) {
                    CustomCritEffectManager.spawn(closest, equippedEffect);
                } else {
                    CustomCritEffectManager.spawn(x, y, z, equippedEffect);
                }
                // Returning null in place of the particle skips vanilla creation, so callers
                // receive null.
                cir.setReturnValue(null);
                return;
            }

            // Non-crit particles near a suppressed player are dropped using the same 2.0
            // threshold.
            if (closest instanceof class_1657 && closestDist < 2.0 && CustomCritEffectManager.isSuppressingVanillaFor(closest.method_5628())) {
                cir.setReturnValue(null);
            }
        } catch (Exception ignored) {
        }
    }
}
