// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Translation of the game's own keys; without its language files a key stands for itself. */
public class class_1074 {
    public static String method_4662(String key) { return key; }
}
