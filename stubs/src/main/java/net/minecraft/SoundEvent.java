// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A sound event; the stand-in plays no sound. */
public class SoundEvent {
}
