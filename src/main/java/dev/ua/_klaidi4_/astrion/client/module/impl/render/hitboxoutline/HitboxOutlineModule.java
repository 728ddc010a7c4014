/*
 * Exposes the hitbox outline feature's settings to rendering code through static getters that read
 * one stored module instance. The constructor builds the settings, records itself as that
 * instance, and wires change listeners so the rainbow controls show only while some colored
 * feature is on. Color getters pass the configured ARGB value through an optional time-based
 * rainbow hue. Alpha getters turn a 0–255 setting into a 0–1 float shaped by the chosen style.
 * Every getter returns a fixed default while no instance exists.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hitboxoutline;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;

// Module for rendering outlines around entities' hitboxes
public class HitboxOutlineModule extends Module {

    // Data holder for entities to be rendered with their tick delta
    public static class HitboxData {
        /**
         * Entity to draw and the partial-tick fraction it was queued with; both are final, so an
         * entry never changes after creation.
         */
        public final class_1297 entity;
        public final float tickDelta;

        public HitboxData(class_1297 entity, float tickDelta) {
            this.entity = entity;
            this.tickDelta = tickDelta;
        }
    }

    /**
     * Static so code without a module reference can reach it; this class neither adds to nor
     * clears it, and ArrayList has no synchronization of its own.
     */
    public static final List<HitboxData> HITBOXES_TO_RENDER = new ArrayList<>();

    /**
     * Set by the constructor to the most recently built module; every static getter checks it for
     * null and falls back to a default until then.
     */
    private static HitboxOutlineModule instance;

    // Settings for the module
    final HitboxOutlineSettings settings;

    public HitboxOutlineModule() {
        super("HitboxOutline", "desc.hitboxoutline", Categories.RENDER, "\uf069");
        this.setDefaultEnabled(false);
        this.setKeyCode(-1); // No key bound

        this.settings = new HitboxOutlineSettings(this);
        
        instance = this;

        // Visibility logic
        this.settings.outlineEnabled.onValueChange(val -> {
            // Each of the four listeners uses the incoming val for its own toggle and the stored
            // values of the other three, so rainbow stays visible while any of outline, fill, eye
            // box or look line is on; rainbowSpeed is recomputed right after because it depends on
            // the new rainbow visibility.
            this.settings.rainbow.setVisible(val || this.settings.fillEnabled.getValue() || this.settings.showEyeBox.getValue() || this.settings.showLookLine.getValue());
            this.settings.rainbowSpeed.setVisible(this.settings.rainbow.isVisible() && this.settings.rainbow.getValue());
        });

        this.settings.fillEnabled.onValueChange(val -> {
            this.settings.rainbow.setVisible(val || this.settings.outlineEnabled.getValue() || this.settings.showEyeBox.getValue() || this.settings.showLookLine.getValue());
            this.settings.rainbowSpeed.setVisible(this.settings.rainbow.isVisible() && this.settings.rainbow.getValue());
        });

        this.settings.showEyeBox.onValueChange(val -> {
            this.settings.rainbow.setVisible(val || this.settings.outlineEnabled.getValue() || this.settings.fillEnabled.getValue() || this.settings.showLookLine.getValue());
            this.settings.rainbowSpeed.setVisible(this.settings.rainbow.isVisible() && this.settings.rainbow.getValue());
        });

        this.settings.showLookLine.onValueChange(val -> {
            this.settings.rainbow.setVisible(val || this.settings.outlineEnabled.getValue() || this.settings.fillEnabled.getValue() || this.settings.showEyeBox.getValue());
            this.settings.rainbowSpeed.setVisible(this.settings.rainbow.isVisible() && this.settings.rainbow.getValue());
        });

        // Speed shows only when rainbow is both on and visible, so rainbow on with all four
        // features off keeps speed hidden.
        this.settings.rainbow.onValueChange(val -> this.settings.rainbowSpeed.setVisible(val && this.settings.rainbow.isVisible()));

        // Initial visibility
        boolean usesColor = this.settings.outlineEnabled.getValue() || this.settings.fillEnabled.getValue() || 
                           this.settings.showEyeBox.getValue() || this.settings.showLookLine.getValue();
        // Listeners fire only on changes, so visibility is set once here from current values; with
        // outline and fill defaulting to true, rainbow starts visible and speed hidden because
        // rainbow defaults to false.
        this.settings.rainbow.setVisible(usesColor);
        this.settings.rainbowSpeed.setVisible(usesColor && this.settings.rainbow.getValue());
    }

    // --- Utility methods to easily access the module's settings statically ---
    
    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static boolean isOutlineEnabled() {
        return instance != null && instance.settings.outlineEnabled.getValue();
    }

    public static boolean isFillEnabled() {
        return instance != null && instance.settings.fillEnabled.getValue();
    }

    public static boolean isThroughWalls() {
        // Constant false with no setting behind it, whether or not an instance exists.
        return false;
    }

    public static boolean isShowEyeBox() {
        return instance != null && instance.settings.showEyeBox.getValue();
    }

    public static boolean isShowLookLine() {
        return instance != null && instance.settings.showLookLine.getValue();
    }

    public static float getLineWidth() {
        return instance != null ? instance.settings.thickness.getValue().floatValue() : 2.0f;
    }

    public static float getExtraLineWidth() {
        return instance != null ? instance.settings.extraThickness.getValue().floatValue() : 2.0f;
    }

    private static int getDynamicColor(int baseColor) {
        if (instance != null && instance.settings.rainbow.getValue()) {
            // Hue cycles every 2000 ms, scaled by speed; at 1000 ms and speed 5 it is 2.5, of
            // which only the fraction 0.5 is kept.
            float hue = (float) ((System.currentTimeMillis() * instance.settings.rainbowSpeed.getValue() / 2000.0) % 1.0);
            int rgb = Color.HSBtoRGB(hue, 1.0f, 1.0f);
            // Only the top byte of the base color is OR-ed onto the rainbow RGB, so the base
            // color's own RGB is ignored while rainbow is on.
            return rgb | (baseColor & 0xFF000000);
        }
        return baseColor;
    }

    public static int getOutlineColor() {
        return instance != null ? getDynamicColor(instance.settings.outlineColor.getValue()) : 0xFFFFFFFF;
    }

    public static int getEyeBoxColor() {
        return instance != null ? getDynamicColor(instance.settings.eyeBoxColor.getValue()) : 0xFFFF0000;
    }

    public static int getLookLineColor() {
        return instance != null ? getDynamicColor(instance.settings.lookLineColor.getValue()) : 0xFF0000FF;
    }

    public static float getOutlineAlpha() {
        if (instance == null) return 1.0f;
        float base = instance.settings.outlineAlpha.getValue().floatValue() / 255.0f;
        String style = instance.settings.style.getValue();
        // Glow raises alpha to at least 0.85 and leaves higher values alone: 100/255 ≈ 0.39
        // becomes 0.85, 255 stays 1.0; any style other than Glow or Pulsating falls through to the
        // plain value.
        if ("Glow".equals(style)) {
            // Brighter and stronger
            return Math.max(base, 0.85f);
        } else if ("Pulsating".equals(style)) {
            // Sine pulse for a breathing-like effect
            float time = (System.currentTimeMillis() % 1000L) / 1000.0f; // 0.0 to 1.0
            // One full sine period per second keeps pulse in 0..1: at 250 ms pulse is 1 and the
            // full base is returned, at 750 ms pulse is 0 and half of base is returned.
            float pulse = 0.5f + 0.5f * (float) java.lang.Math.sin(time * java.lang.Math.PI * 2);
            return base * (0.5f + 0.5f * pulse); // Breathe between 50% and 100% of base alpha
        }
        return base;
    }

    public static int getFillColor() {
        return instance != null ? getDynamicColor(instance.settings.fillColor.getValue()) : 0x00FFFFFF;
    }

    public static float getFillAlpha() {
        if (instance == null) return 0.25f;
        // The default setting 64 gives about 0.251; under Glow that is raised to 0.5, a lower
        // floor than the outline's 0.85.
        float base = instance.settings.fillAlpha.getValue().floatValue() / 255.0f;
        String style = instance.settings.style.getValue();
        if ("Glow".equals(style)) {
            return Math.max(base, 0.5f);
        } else if ("Pulsating".equals(style)) {
            float time = (System.currentTimeMillis() % 1000L) / 1000.0f; // 0.0 to 1.0
            float pulse = 0.5f + 0.5f * (float) java.lang.Math.sin(time * java.lang.Math.PI * 2);
            return base * (0.5f + 0.5f * pulse);
        }
        return base;
    }
}
