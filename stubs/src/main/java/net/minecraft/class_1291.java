// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Status effect: beneficial or not, and its colour; its id comes from the effects registry. */
public class class_1291 {
    private final boolean beneficial;
    private final int color;

    public class_1291(boolean beneficial, int color) {
        this.beneficial = beneficial;
        this.color = color;
    }

    /** Colour, 0xRRGGBB. */
    public int method_5556() { return color; }

    /** Translation key, "effect.namespace.path". */
    public String method_5567() {
        class_2960 id = class_7923.field_41174.method_10221(this);
        return id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.method_12832();
    }

    public boolean method_5573() { return beneficial; }
}
