/*
 * Eases a fractional hotbar slot toward the selected one on each getRenderSlot call. The eased
 * slot and the last call time are kept in static fields shared by all calls.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothhotbar;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;

public class SmoothHotbarModule extends Module {

    public static SmoothHotbarModule instance;

    final SmoothHotbarSettings settings = new SmoothHotbarSettings(this);

    private static float currentSlot = 0.0f;
    private static long lastTime = System.currentTimeMillis();

    public SmoothHotbarModule() {
        super("SmoothHotbar", "desc.smoothhotbar", Categories.HUD, "\uf1de");

        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    public static float getRenderSlot() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return 0f;

        int targetSlot = mc.field_1724.method_31548().field_7545;

        // When the module is off or absent, the slot snaps to the target and the clock resets, so
        // re-enabling starts with a small time step.
        if (instance == null || !instance.isEnabled()) {
            currentSlot = targetSlot;
            lastTime = System.currentTimeMillis();
            return currentSlot;
        }

        long now = System.currentTimeMillis();
        float dt = (now - lastTime) / 1000f;
        lastTime = now;

        if (dt > 0) {
            if (dt > 0.1f) dt = 0.1f;
            float speed = instance.settings.speed.getValue().floatValue();

            // Example: speed 15 and dt 0.016 s give a factor of 0.24, moving from 0 toward slot 4
            // to 0.96. At the 0.1 s cap the factor reaches 1, so the slot lands exactly on the
            // target.
            currentSlot += (targetSlot - currentSlot) * Math.min(1f, speed * dt);
        }
        return currentSlot;
    }
}
