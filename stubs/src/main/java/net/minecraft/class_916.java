// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Item entity renderer. */
public class class_916 {
}
