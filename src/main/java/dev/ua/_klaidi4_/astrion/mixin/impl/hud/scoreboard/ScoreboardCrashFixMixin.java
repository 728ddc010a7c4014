/*
 * Guards team handling. On method_1171, a null name returns null, and a name that method_1153
 * already resolves returns that existing team; both cases skip the original body. On method_1191,
 * removal is skipped when the team is null or when method_1197 or method_1204 on it returns null.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.scoreboard;

import net.minecraft.class_268;
import net.minecraft.class_269;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_269.class)
public abstract class ScoreboardCrashFixMixin {

    @Shadow
    public abstract class_268 method_1153(String name);

    @Inject(method = "method_1171", at = @At("HEAD"), cancellable = true)
    private void astrion$preventAddTeamCrash(String name, CallbackInfoReturnable<class_268> cir) {
        if (name == null) {
            cir.setReturnValue(null);
            return;
        }
        // For a duplicate name, the existing team is returned instead of running the original add.
        // When no team is found, the original body runs as usual.
        class_268 existingTeam = this.method_1153(name);
        if (existingTeam != null) {
            cir.setReturnValue(existingTeam);
        }
    }

    @Inject(method = "method_1191", at = @At("HEAD"), cancellable = true)
    private void astrion$preventRemoveTeamCrash(class_268 team, CallbackInfo ci) {
        if (team == null || team.method_1197() == null || team.method_1204() == null) {
            ci.cancel();
        }
    }

}
