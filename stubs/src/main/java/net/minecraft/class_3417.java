// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Sound events. */
public class class_3417 {
    public static final SoundEntry field_14622 = new SoundEntry(new SoundEvent());
}
