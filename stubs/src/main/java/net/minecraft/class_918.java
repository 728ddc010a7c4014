// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Item renderer: rendering draws nothing. */
public class class_918 {
    private final ItemModels models = new ItemModels();

    public ItemModels method_4012() { return models; }
    /**
     * Draws nothing; the game renders the item's model.
     */
    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay, class_1087 model) {}
}
