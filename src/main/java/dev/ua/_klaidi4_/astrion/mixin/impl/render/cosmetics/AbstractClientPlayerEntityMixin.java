package dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics;

import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;

import net.minecraft.class_2960;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both getters are cancelled at HEAD when a cosmetic cape exists, so vanilla lookup is skipped
 * entirely.
 */
@Mixin(class_742.class)
public class AbstractClientPlayerEntityMixin {
    
    /**
     * Replace the cape texture for players that have a cape cosmetic equipped.
     */
    @Inject(method = "method_3119", at = @At("HEAD"), cancellable = true)
    private void astrion$onGetCapeTexture(CallbackInfoReturnable<class_2960> cir) {
        // A null result from the cosmetics manager falls through to the vanilla texture.
        class_742 self = (class_742)(Object)this;
        
        class_2960 customCape = CosmeticsManager.getPlayerCape(self);
        if (customCape != null) {
            cir.setReturnValue(customCape);
        }
    }
    
    /**
     * Replace the elytra texture for players that have a cape cosmetic equipped.
     */
    @Inject(method = "method_3122", at = @At("HEAD"), cancellable = true)
    private void astrion$onGetElytraTexture(CallbackInfoReturnable<class_2960> cir) {
        // The same cape texture is returned for the elytra, so both always match.
        class_742 self = (class_742)(Object)this;
        
        class_2960 customCape = CosmeticsManager.getPlayerCape(self);
        if (customCape != null) {
            // Use the custom cape texture in place of the elytra texture
            cir.setReturnValue(customCape);
        }
    }
}
