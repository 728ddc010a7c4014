// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Context for shape queries (which entity asks). */
public class class_3726 {
    public static class_3726 method_16195(class_1297 entity) { return new class_3726(); }
}
