/*
 * Stops a spawn handler in class_634 from failing when its player-list lookup yields null. A HEAD
 * injection on method_11097 stores the incoming class_2613 packet. A redirect on that method's
 * call to class_640.method_2966 then uses the stored packet to build a substitute GameProfile when
 * the entry is missing. The capture must run first because the redirect reads the field within the
 * same call.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.bugfix;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_2613;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class PlayerSpawnNPEFixMixin {

    /**
     * Holds the packet of the call in progress; every method_11097 call overwrites it and nothing
     * clears it afterwards.
     */
    @org.spongepowered.asm.mixin.Unique
    private class_2613 astrion$currentSpawnPacket;

    @Inject(
            method = "method_11097",
            at = @At("HEAD")
    )
    private void astrion$capturePacket(class_2613 packet, CallbackInfo ci) {
        this.astrion$currentSpawnPacket = packet;
    }

    @Redirect(
            method = "method_11097",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_640;method_2966()Lcom/mojang/authlib/GameProfile;"
            )
    )
    private GameProfile astrion$redirectGetProfile(class_640 entry) {
        // Calling method_2966 on a null entry would throw a NullPointerException. The null case is
        // answered here instead, with the profile id taken from method_11230 of the captured
        // packet.
        if (entry == null) {
            // No player list entry: fall back to a placeholder profile for the spawned entity
            return new GameProfile(
                    this.astrion$currentSpawnPacket.method_11230(),
                    "NPC"
            );
        }
        return entry.method_2966();
    }
}
