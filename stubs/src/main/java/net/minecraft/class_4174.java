// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Food value: hunger restored and saturation modifier. */
public class class_4174 {
    private final int hunger;
    private final float saturationModifier;

    public class_4174(int hunger, float saturationModifier) {
        this.hunger = hunger;
        this.saturationModifier = saturationModifier;
    }

    public int method_19230() { return hunger; }

    public float method_19231() { return saturationModifier; }
}
