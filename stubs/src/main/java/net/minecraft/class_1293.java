// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Status effect instance: effect, duration in ticks (-1 for infinite) and amplifier (level - 1). */
public class class_1293 {
    private final class_1291 type;
    private final int duration;
    private final int amplifier;

    public class_1293(class_1291 type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1291 method_5579() { return type; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    public boolean method_48559() { return duration == -1; }
}
