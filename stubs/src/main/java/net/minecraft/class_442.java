// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Title screen. */
public class class_442 extends class_437 {
}
