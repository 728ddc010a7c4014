// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Registry entry of a sound event (the type of class_3417's constants). */
public record SoundEntry(SoundEvent comp_349) {
}
