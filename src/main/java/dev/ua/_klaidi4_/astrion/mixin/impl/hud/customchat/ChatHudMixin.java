/*
 * Animates chat drawing and changes its history limit. At the head of each render, the render is
 * either cancelled or a matrix is pushed and translated down by a scroll offset plus a slide
 * offset. The return hook pops that matrix only if it was pushed, and the pushedMatrix flag links
 * the two hooks. The head and tail hooks on method_1815 compare the list's first entry before and
 * after insertion to count new lines. Each new line adds one line height to the slide, which then
 * decays frame by frame.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.customchat;

import dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothchat.SmoothChatModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist.TabListModule;

import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public abstract class ChatHudMixin {

    @Shadow
    public abstract int method_1811();

    @Shadow
    public abstract double method_1814();

    @Shadow
    private int field_2066;

    @Shadow
    @Final
    private List<class_303> field_2064;

    /**
     * Eases toward 20 while field_2066 is positive and toward 0 otherwise, so it lags behind that
     * field.
     */
    private float chatAnimY = 0;
    /**
     * Grows by one line height for each added line and decays back to 0, so new messages start
     * lower and glide up into place.
     */
    private float messageSlideY = 0;
    /**
     * Set at the head of method_1815 and read at its tail, so it only has meaning between those
     * two hooks.
     */
    private class_303 firstMessageBefore = null;
    /**
     * Time of the previous render in nanoseconds, used to turn decay rates into per-frame factors.
     */
    private long lastTime = System.nanoTime();
    /**
     * Tells postRender whether this frame pushed a matrix, so pushes and pops always stay paired.
     */
    private boolean pushedMatrix = false;
    private final Pattern NAME_PATTERN = Pattern.compile("([a-zA-Z0-9_]{3,16})");

    @Inject(method = "method_1805", at = @At("HEAD"), cancellable = true)
    private void astrion$preRender(class_332 context, int currentTick, int mouseX, int mouseY, CallbackInfo ci) {
        // The render is cancelled before any push, so postRender finds pushedMatrix false and pops
        // nothing. HideHUD's chat flag hides it the same way.
        if ((TabListModule.isActive() && TabListModule.isHideHud() && class_310.method_1551().field_1690.field_1907.method_1434())
                || HideHudModule.shouldHideChat()) {
            ci.cancel();
            return;
        }

        if (SmoothChatModule.isActive()) {
            long time = System.nanoTime();
            // Elapsed time in seconds. It is capped at 1 so that after a long pause the offsets
            // jump at most one second's worth of decay.
            float dt = (time - lastTime) / 1000000000.0f;
            lastTime = time;
            if (dt > 1.0f) dt = 1.0f;

            // Handle Chat Auto-Scroll
            float targetY = (this.field_2066 > 0) ? 20 : 0;
            float smoothSpeed = SmoothChatModule.instance.getSmoothSpeed();
            // Exponential easing that does not depend on frame rate. With smoothSpeed 10 and dt
            // 0.016, the factor is about 0.852, so moving from 0 toward 20 gives 20 - 20*0.852 ≈
            // 2.96.
            this.chatAnimY = targetY + (this.chatAnimY - targetY) * (float) Math.exp(-smoothSpeed * dt);
            // Snaps to the target once it is close, since exponential decay alone never reaches it
            // exactly.
            if (Math.abs(targetY - this.chatAnimY) < 0.1f) this.chatAnimY = targetY;

            // Decay the slide offset from newly added messages
            this.messageSlideY *= (float) Math.exp(-smoothSpeed * dt);
            // Values below 0.1 snap to zero so the translation settles and stops changing.
            if (this.messageSlideY < 0.1f) this.messageSlideY = 0;

            // Pushed before the translate so the offset applies only to this render, and popped in
            // postRender.
            context.method_51448().method_22903();
            pushedMatrix = true;
            
            // Apply both animations
            context.method_51448().method_46416(0, chatAnimY + messageSlideY, 0);
        } else {
            // Keeps the clock current while the module is off, so enabling it later does not
            // produce one large dt.
            lastTime = System.nanoTime();
        }
    }

    @Inject(method = "method_1805", at = @At("RETURN"))
    private void astrion$postRender(class_332 context, int currentTick, int mouseX, int mouseY, CallbackInfo ci) {
        if (pushedMatrix) {
            context.method_51448().method_22909();
            pushedMatrix = false;
        }
    }

    @Inject(method = "method_1815(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;ILnet/minecraft/class_7591;Z)V", at = @At("HEAD"))
    private void astrion$onAddMessageHead(class_2561 message, class_7469 signature, int timestamp, class_7591 indicator, boolean refresh, CallbackInfo ci) {
        // Stores the current first entry before insertion, or null when the list is empty.
        this.firstMessageBefore = this.field_2064.isEmpty() ? null : this.field_2064.get(0);
    }

    @Inject(method = "method_1815(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;ILnet/minecraft/class_7591;Z)V", at = @At("TAIL"))
    private void astrion$onAddMessageTail(class_2561 message, class_7469 signature, int timestamp, class_7591 indicator, boolean refresh, CallbackInfo ci) {
        // Refresh calls are skipped, so re-adding existing messages causes no slide.
        if (!SmoothChatModule.isActive() || refresh) return;

        // New lines go in at the front, so the previous first line moves down by the number added.
        // This can be zero if nothing was inserted. Only a positive count adds slide.
        int previousIndex = this.firstMessageBefore == null ? -1 : this.field_2064.indexOf(this.firstMessageBefore);
        // If the old first entry is gone or the list was empty, the whole list size counts as
        // added. For example, if the old first entry is now at index 2, two lines were added.
        int linesAdded = previousIndex >= 0 ? previousIndex : this.field_2064.size();
        if (linesAdded > 0) {
            class_310 mc = class_310.method_1551();
            // Line height is 9 times (option value + 1). A value of 0 gives 9, so two added lines
            // add 18 to the slide.
            float lineSpacing = (float) (9 * (mc.field_1690.method_42546().method_41753() + 1.0));
            this.messageSlideY += linesAdded * lineSpacing;
        }
    }

    /**
     * Replaces the int constant 100 inside method_1815 with the module's history limit while
     * SmoothChat is active.
     */
    @ModifyConstant(method = "method_1815(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;ILnet/minecraft/class_7591;Z)V", constant = @Constant(intValue = 100))
    private int astrion$modifyHistoryLimit(int originalLimit) {
        if (SmoothChatModule.isActive()) {
            return SmoothChatModule.instance.getHistoryLimit();
        }
        return originalLimit;
    }

}
