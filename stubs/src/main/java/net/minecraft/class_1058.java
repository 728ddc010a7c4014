// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Sprite: knows the atlas it lives in. */
public class class_1058 {
    private final class_2960 atlas;

    class_1058(class_2960 atlas) {
        this.atlas = atlas;
    }

    public class_2960 method_45852() { return atlas; }
}
