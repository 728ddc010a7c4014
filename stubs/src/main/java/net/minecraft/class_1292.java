// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Status effect text helpers. */
public class class_1292 {
    /** Duration (ticks times the multiplier) as "m:ss", or "h:mm:ss" from an hour on. */
    public static class_2561 method_5577(class_1293 effect, float multiplier) {
        if (effect.method_48559()) return class_2561.method_43470("**:**");
        int seconds = (int) Math.floor(effect.method_5584() * multiplier) / 20;
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return class_2561.method_43470(h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s));
    }
}
