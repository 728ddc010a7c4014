/*
 * getRoll computes a camera roll angle from two held keys and eases the current roll toward that
 * target using wall-clock time. The roll and timestamp are static, so every caller shares one
 * smoothed value. The settings decide the angle, the speed, and whether to invert. isAffectHand
 * reports the hand option only while an enabled instance exists.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.movement.cameraroll;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;

public class CameraRollModule extends Module {
    public static CameraRollModule instance;
    final CameraRollSettings settings;

    /**
     * Static state shared by all callers, reset to zero whenever getRoll finds no enabled instance
     * or a null field_1724.
     */
    private static float currentRoll = 0f;
    private static long lastTime = System.currentTimeMillis();

    public CameraRollModule() {
        super("CameraRoll", "desc.cameraroll", Categories.MOVEMENT, "\uf1d8");
        setDefaultEnabled(false);
        setKeyCode(-1);
        this.settings = new CameraRollSettings(this);
        instance = this;
    }

    public static boolean isAffectHand() {
        return instance != null && instance.isEnabled() && instance.settings.affectHand.getValue();
    }

    public static float getRoll() {
        class_310 mc = class_310.method_1551();
        if (instance != null && instance.isEnabled() && mc.field_1724 != null) {
            float targetRoll = 0f;
            // Exactly one of the two keys must be held. Both held or neither leaves the target at
            // 0.
            if (mc.field_1690.field_1913.method_1434() && !mc.field_1690.field_1849.method_1434()) {
                targetRoll = instance.settings.angle.getValue().floatValue();
            } else if (mc.field_1690.field_1849.method_1434() && !mc.field_1690.field_1913.method_1434()) {
                targetRoll = -instance.settings.angle.getValue().floatValue();
            }

            if (instance.settings.invert.getValue())
                targetRoll = -targetRoll;

            long now = System.currentTimeMillis();
            float dt = (now - lastTime) / 1000f;
            // Calls under 1 ms apart skip the update and leave lastTime unchanged, so the elapsed
            // time keeps accumulating.
            if (dt > 0.001f) {
                lastTime = now;
                // Caps a long gap, such as after a pause, at 0.1 s.
                if (dt > 0.1f)
                    dt = 0.1f;

                float speed = instance.settings.speed.getValue().floatValue();
                // Blends toward the target by speed × dt, capped at 1. At speed 12 and dt 0.05 the
                // fraction is 0.6, so going from 0 toward 3.5 yields 2.1. At dt 0.1 the fraction
                // 1.2 caps to 1 and the roll snaps to the target.
                currentRoll += (targetRoll - currentRoll) * Math.min(1f, speed * dt);
            }

            return currentRoll;
        }

        // Resetting the timestamp keeps the time spent disabled from counting as one large dt
        // later.
        currentRoll = 0f;
        lastTime = System.currentTimeMillis();
        return 0f;
    }
}
