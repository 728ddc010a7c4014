// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Biome: its kind of precipitation. */
public class class_1959 {
    public class_1963 precipitation = class_1963.field_9384;

    /**
     * The position is ignored here. The game picks rain or snow by the temperature at that
     * position.
     */
    public class_1963 method_48162(class_2338 pos) { return precipitation; }

    /** Precipitation: none (field_9384), rain (field_9382), snow (field_9383). */
    public enum class_1963 {
        field_9384, field_9382, field_9383
    }
}
