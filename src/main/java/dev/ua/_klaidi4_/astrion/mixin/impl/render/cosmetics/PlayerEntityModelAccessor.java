package dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics;

import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin to get access to the cloak ModelPart from PlayerEntityModel.
 */
@Mixin(class_591.class)
public interface PlayerEntityModelAccessor {
    
    /**
     * Exposes the cape model part by its mapped field name.
     */
    @Accessor("field_3485")
    class_630 getCloak();
}
