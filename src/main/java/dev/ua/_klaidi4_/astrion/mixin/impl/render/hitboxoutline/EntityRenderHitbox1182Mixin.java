/*
 * While HitboxOutlineModule is active, this hook turns vanilla per-entity hitbox drawing into
 * queueing. The head of method_3956 is cancelled, and the entity and its tickDelta go into
 * HITBOXES_TO_RENDER. HitboxOutlineWorldMixin draws that queue later.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.render.hitboxoutline;

import dev.ua._klaidi4_.astrion.client.module.impl.render.hitboxoutline.HitboxOutlineModule;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public class EntityRenderHitbox1182Mixin {

    /**
     * With require = 0 the mixin still loads if method_3956 cannot be matched; the module then has
     * no effect here.
     */
    @Inject(method = "method_3956", at = @At("HEAD"), cancellable = true, require = 0)
    private static void astrion$onRenderVanillaHitbox(class_4587 matrices, class_4588 vertices, class_1297 entity, float tickDelta, CallbackInfo ci) {
        if (!HitboxOutlineModule.isActive()) return;

        // This cancels before the check below, so vanilla drawing is suppressed even for an entity
        // that is then left out of the queue.
        ci.cancel();

        class_310 mc = class_310.method_1551();
        // If the entity is mc.field_1724 and the option chain method_31044().method_31034()
        // returns true, the entity is neither drawn nor queued.
        if (entity == mc.field_1724 && mc.field_1690.method_31044().method_31034()) return;

        // Storing tickDelta with the entity lets the later pass interpolate the same frame
        // position that vanilla would have used.
        HitboxOutlineModule.HITBOXES_TO_RENDER.add(new HitboxOutlineModule.HitboxData(entity, tickDelta));
    }

}
