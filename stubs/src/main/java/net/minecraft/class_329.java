// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** In-game HUD. */
public class class_329 {
}
