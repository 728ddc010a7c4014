/*
 * Animates a packed int color from what is currently shown toward a target over a fixed duration,
 * driven by update calls with elapsed seconds. animateTo restarts from the current color only when
 * the target changes. update advances time, passes progress through the easing function and blends
 * with Color.lerp, then snaps to the target once progress reaches 1.
 */
package dev.ua._klaidi4_.astrion.engine.animation;

import dev.ua._klaidi4_.astrion.engine.graphics.Color;

public class ColorTween {
    private int startColor;
    private int targetColor;
    private int currentColor;
    private float duration;
    private float elapsed;
    private EasingFunction easing;
    /**
     * When true, eased factors outside 0..1 from overshooting curves such as easeOutBack are
     * clamped before blending.
     */
    private boolean clampOutput = true;

    public ColorTween(int initialColor, float duration, EasingFunction easing) {
        this.startColor = initialColor;
        this.targetColor = initialColor;
        this.currentColor = initialColor;
        this.duration = duration;
        this.easing = easing;
    }

    public void setClampOutput(boolean clamp) {
        this.clampOutput = clamp;
    }

    public void animateTo(int target) {
        // Calling again with the same target leaves elapsed alone, so calling this every frame
        // does not restart the fade.
        if (this.targetColor != target) {
            this.startColor = this.currentColor; // Start from current animated position
            this.targetColor = target;
            this.elapsed = 0;
        }
    }

    public void update(float delta) {
        // Once settled, elapsed stops growing until a new target arrives.
        if (currentColor == targetColor) {
            return;
        }

        // Caps each step at 0.1 s, so a stalled frame cannot skip the fade. For example, a 0.5 s
        // delta with a 0.3 s duration still takes three updates.
        delta = Math.min(delta, 0.1f);

        // A zero or negative duration jumps straight to the target.
        if (duration <= 0) {
            currentColor = targetColor;
            return;
        }

        elapsed += delta;
        float t = Math.min(1.0f, elapsed / duration);
        float easedT = easing.apply(t);

        if (clampOutput) {
            // Keep the blend factor in 0..1 so colors are not extrapolated
            easedT = Math.max(0.0f, Math.min(1.0f, easedT));
        }

        this.currentColor = Color.lerp(startColor, targetColor, easedT);

        // Forcing the exact target makes isFinished true and lets later updates return early.
        if (t >= 1.0f) {
            currentColor = targetColor;
        }
    }

    public int getValue() {
        return currentColor;
    }

    public void setValueImmediately(int value) {
        this.startColor = value;
        this.targetColor = value;
        this.currentColor = value;
    }

    public boolean isFinished() {
        return currentColor == targetColor;
    }
}
