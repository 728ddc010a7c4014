// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Entity model loader: hands out fresh model parts. */
public class EntityModelLoader {
    /**
     * Any layer gives an empty part here; the game throws for an unknown layer.
     */
    public class_630 method_32072(class_5602 layer) { return new class_630(); }
}
