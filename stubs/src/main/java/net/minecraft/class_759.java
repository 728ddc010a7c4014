// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** First-person held-item renderer. */
public class class_759 {
}
