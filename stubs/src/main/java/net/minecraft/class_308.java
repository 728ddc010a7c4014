// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** GUI lighting setup: does nothing here. */
public class class_308 {
    public static void method_24210() {}
    public static void method_24211() {}
}
