// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Hunger: food level (0-20) and saturation. */
public class class_1702 {
    public int foodLevel = 20;
    public float saturationLevel = 5.0f;

    public int method_7586() { return foodLevel; }

    public float method_7589() { return saturationLevel; }
}
