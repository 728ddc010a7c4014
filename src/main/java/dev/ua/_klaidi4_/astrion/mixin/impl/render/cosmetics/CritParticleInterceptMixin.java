package dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics;

import dev.ua._klaidi4_.astrion.client.cosmetics.effects.CustomCritEffectManager;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticType;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;

import net.minecraft.class_1297;
import net.minecraft.class_2616;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drop vanilla crit packets when a crit-type cosmetic effect is active.
 * This prevents double particles (vanilla + custom).
 */
@Mixin(class_634.class)
public class CritParticleInterceptMixin {

    /**
     * Runs on the entity animation packet handler before vanilla spawns crit particles.
     */
    @Inject(method = "method_11160", at = @At("HEAD"), cancellable = true)
    private void astrion$onEntityAnimation(class_2616 packet, CallbackInfo ci) {
        try {
            // Any exception here is swallowed, in which case the packet is handled by vanilla.
            int animId = packet.method_11267();
            
            // Only intercept crit animations (4 = critical hit, 5 = enchanted critical hit)
            if (animId == 4 || animId == 5) {
                // Trimmed values that are empty or equal to one of the three placeholder strings
                // count as nothing equipped.
                String equippedEffect = CosmeticsManager.getEquipped(CosmeticType.EFFECT);
                if (equippedEffect != null) {
                    equippedEffect = equippedEffect.trim();
                    if (!equippedEffect.isEmpty() && !equippedEffect.equals("none") 
                        && !equippedEffect.equals("Без предмета") && !equippedEffect.equals("null")) {
                        
                        // Get the entity that crit
                        class_310 client = class_310.method_1551();
                        // The packet is cancelled only when the entity resolves in the loaded
                        // world; otherwise vanilla handling continues.
                        if (client.method_18854() && client.field_1687 != null) {
                            class_1297 target = client.field_1687.method_8469(packet.method_11269());
                            if (target != null) {
                                // Spawn custom effect instead of vanilla
                                CustomCritEffectManager.spawn(target, equippedEffect);
                                // Cancel this packet to prevent vanilla particles
                                ci.cancel();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
