/*
 * Turns a held key into a temporary camera mode. On press it saves the player's yaw and pitch into
 * FreeLookModule's static fields and switches the perspective to field_26665. On release, or when
 * the module is disabled, it restores the perspective saved at press time. FreeLookModule.active
 * is the shared flag that makes each switch happen once per press.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.freelook;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_310;
import net.minecraft.class_5498;

class FreeLookLogic {
    private final FreeLookModule module;
    /**
     * This is overwritten on every press before the perspective switches, so a release restores
     * whatever perspective was in use at that moment.
     */
    private class_5498 originalPerspective = class_5498.field_26664;

    FreeLookLogic(FreeLookModule module) {
        this.module = module;
    }

    void onDisable() {
        if (FreeLookModule.active) {
            FreeLookModule.active = false;
            class_310 mc = class_310.method_1551();
            if (mc.field_1690 != null) mc.field_1690.method_31043(this.originalPerspective);
        }
    }

    void onTick() {
        class_310 mc = class_310.method_1551();
        // While there is no player or no options, the method returns before any state changes. A
        // key released during that time is handled on the first tick after both exist again.
        if (mc.field_1724 == null || mc.field_1690 == null) return;

        // This is false whenever the module is disabled. A hold in progress therefore ends through
        // the else branch below, just as onDisable ends it.
        boolean isHeld = this.module.isEnabled() && AstrionEngine.getInstance().getPlatform().isKeyDown(this.module.settings.actionBind.getKey());

        if (isHeld && !FreeLookModule.active) {
            FreeLookModule.active = true;
            FreeLookModule.cameraYaw = mc.field_1724.method_36454();
            FreeLookModule.cameraPitch = mc.field_1724.method_36455();
            this.originalPerspective = mc.field_1690.method_31044();
            mc.field_1690.method_31043(class_5498.field_26665); // Back
        } else if (!isHeld && FreeLookModule.active) {
            FreeLookModule.active = false;
            mc.field_1690.method_31043(this.originalPerspective);
        }
    }
}
