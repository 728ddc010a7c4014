/*
 * Before the attack method runs, predicts on the client whether an attack on a living target will
 * be a critical hit. If so and an effect cosmetic is equipped, it spawns that effect on the target
 * at once. For player targets the prediction is also recorded with CustomCritEffectManager, which
 * ParticleManagerMixin consults to drop vanilla particles for that player.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics;

import dev.ua._klaidi4_.astrion.client.cosmetics.effects.CustomCritEffectManager;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticType;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class PlayerAttackCritMixin {

    /**
     * Not cancellable: the attack always proceeds and this only adds the effect.
     */
    @Inject(method = "method_2918", at = @At("HEAD"))
    private void astrion$onAttackEntity(class_1657 player, class_1297 target, CallbackInfo ci) {
        try {
            // Only handle living entities
            if (!(target instanceof class_1309)) return;

            // Same blank, "none", "null" and "Без предмета" rejection as ParticleManagerMixin,
            // repeated inline.
            String equippedEffect = CosmeticsManager.getEquipped(CosmeticType.EFFECT);
            if (equippedEffect == null) return;
            equippedEffect = equippedEffect.trim();
            if (equippedEffect.isEmpty() || equippedEffect.equals("none") || equippedEffect.equals("Без предмета") || equippedEffect.equals("null")) return;

            // Determine if this is a critical hit using vanilla-like conditions
            boolean isCritical = player.field_6017 > 0.0F && !player.method_24828() && !player.method_6101() && !player.method_5799() && !player.method_6059(class_1294.field_5919) && !player.method_5765() && !player.method_5624();

            // A crit needs field_6017 above zero and each of the six listed checks false; any
            // single true check means no effect.
            if (isCritical) {
                // If target is a player, mark the predicted crit so CustomCritEffectManager
                // can suppress the vanilla crit particles for that player.
                if (target instanceof class_1657) {
                    // The player's entity id is recorded before the effect is spawned, so
                    // suppression is in place when spawn runs.
                    CustomCritEffectManager.markPredictedPlayerCrit(target.method_5628());
                }

                CustomCritEffectManager.spawn(target, equippedEffect);
            }
        } catch (Exception ignored) {
        }
    }
}
