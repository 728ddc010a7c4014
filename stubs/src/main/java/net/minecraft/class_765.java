// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Light map. */
public class class_765 {
}
