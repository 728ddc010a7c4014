/*
 * Holds a fixed snapshot of one active cooldown: the stack, the remaining and total seconds, and
 * whether it counts as custom.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import net.minecraft.class_1799;

public class CooldownEntry {
    private final class_1799 stack;
    private final float remainingSeconds;
    private final float totalSeconds;
    private final boolean custom;

    public CooldownEntry(class_1799 stack, float remainingSeconds, float totalSeconds, boolean custom) {
        this.stack = stack;
        this.remainingSeconds = remainingSeconds;
        this.totalSeconds = totalSeconds;
        this.custom = custom;
    }

    public class_1799 getStack() { return stack; }
    public float getRemainingSeconds() { return remainingSeconds; }
    public float getTotalSeconds() { return totalSeconds; }
    /**
     * Returns the fraction still remaining, so 3 of 4 seconds left gives 0.75; a total of zero or
     * less returns 0 instead of dividing.
     */
    public float getProgress() {
        return totalSeconds > 0 ? remainingSeconds / totalSeconds : 0;
    }
    public boolean isCustom() { return custom; }
}
