/*
 * Records item uses for the custom cooldown manager around two interaction methods of class_636:
 * method_2919 for item use and method_2896 for block use. For each method, a HEAD injection stores
 * the stack from method_7972 of the hand's stack and counts the matching items the player holds. A
 * RETURN injection then passes that stack and count to recordUse when the result qualifies. Each
 * RETURN reads what the HEAD of the same call stored, and the item and block paths keep separate
 * fields so neither overwrites the other.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.cooldown;

import net.minecraft.class_1799;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin {

    /**
     * Both stacks start as class_1799.field_8037, so the fields are never null before the first
     * HEAD injection runs.
     */
    private class_1799 interactItemStack = class_1799.field_8037;
    private class_1799 interactBlockStack = class_1799.field_8037;
    private int astrion$preUseTotalItem = 0;
    private int astrion$preUseTotalBlock = 0;

    @Inject(method = "method_2919", at = @At("HEAD"))
    private void preInteractItem(net.minecraft.class_1657 player, net.minecraft.class_1268 hand, CallbackInfoReturnable<net.minecraft.class_1269> cir) {
        // The stack is captured before the interaction runs, so recordUse sees the state from
        // before the call.
        this.interactItemStack = player.method_5998(hand).method_7972();
        // The count is refreshed only for a class_746 player; for any other player the previous
        // call's count stays in the field.
        if ((Object) player instanceof net.minecraft.class_746) {
            net.minecraft.class_746 clientPlayer = (net.minecraft.class_746) (Object) player;
            this.astrion$preUseTotalItem = dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.countItem(clientPlayer, this.interactItemStack);
        }
    }

    @Inject(method = "method_2919", at = @At("RETURN"))
    private void onInteractItem(net.minecraft.class_1657 player, net.minecraft.class_1268 hand, CallbackInfoReturnable<net.minecraft.class_1269> cir) {
        // A use is recorded only when the result is not class_1269.field_5814, the stored stack
        // fails method_19267, and its item is not a class_1812.
        if (cir.getReturnValue() != net.minecraft.class_1269.field_5814 && !this.interactItemStack.method_19267()
                && !((Object) this.interactItemStack.method_7909() instanceof net.minecraft.class_1812)) {
            dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.getInstance().recordUse(this.interactItemStack, astrion$preUseTotalItem);
        }
    }

    @Inject(method = "method_2896", at = @At("HEAD"))
    private void preInteractBlock(net.minecraft.class_746 player, net.minecraft.class_1268 hand, net.minecraft.class_3965 blockHitResult, CallbackInfoReturnable<net.minecraft.class_1269> cir) {
        this.interactBlockStack = player.method_5998(hand).method_7972();
        // The block path's player parameter is already a class_746, so here the count is refreshed
        // on every call.
        this.astrion$preUseTotalBlock = dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.countItem(player, this.interactBlockStack);
    }

    @Inject(method = "method_2896", at = @At("RETURN"))
    private void onInteractBlock(net.minecraft.class_746 player, net.minecraft.class_1268 hand, net.minecraft.class_3965 blockHitResult, CallbackInfoReturnable<net.minecraft.class_1269> cir) {
        // This uses the result's method_23665 instead of comparing with field_5814, and keeps the
        // same two stack checks as the item path.
        if (cir.getReturnValue().method_23665() && !this.interactBlockStack.method_19267()
                && !((Object) this.interactBlockStack.method_7909() instanceof net.minecraft.class_1812)) {
            dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownManager.getInstance().recordUse(this.interactBlockStack, astrion$preUseTotalBlock);
        }
    }
}
