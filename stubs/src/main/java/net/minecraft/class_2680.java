// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Block state: its outline shape. */
public class class_2680 {
    public class_265 outlineShape = new class_265(new class_238(0, 0, 0, 1, 1, 1));

    /**
     * World, position and context are ignored here. In the game, the block decides the shape.
     */
    public class_265 method_26172(class_638 world, class_2338 pos, class_3726 context) { return outlineShape; }
}
