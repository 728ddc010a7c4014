// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Status effect sprites, all in one atlas. */
public class class_4074 {
    private final class_2960 atlas = new class_2960("minecraft", "textures/atlas/mob_effects.png");

    public class_1058 method_18663(class_1291 effect) { return new class_1058(atlas); }
}
