// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Utilities. */
public class class_156 {
    private static final OperatingSystem OS = new OperatingSystem();

    public static OperatingSystem method_668() { return OS; }
}
