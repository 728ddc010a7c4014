// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Chat HUD. */
public class class_338 {
}
