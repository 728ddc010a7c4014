// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Player list HUD. */
public class class_355 {
    /** The name shown for an entry: its profile name. */
    public class_2561 method_1918(class_640 entry) { return class_2561.method_43470(entry.method_2966().getName()); }
}
