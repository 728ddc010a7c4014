// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/**
 * Key binding. The host sets the held state with {@link #method_23481} and adds one to
 * {@code pressCount} for each press; {@link #method_1436} takes the presses one at a time.
 */
public class class_304 {
    public final class_3675.class_307 type;
    public final int code;
    public int pressCount;
    private boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // translationKey and category are dropped here. The game keeps both.
        this.type = type;
        this.code = code;
    }

    /** Whether the key is held. */
    public boolean method_1434() { return pressed; }

    /** Takes one press, if any is left. */
    public boolean method_1436() {
        if (pressCount == 0) return false;
        pressCount--;
        return true;
    }

    /** Sets the held state. */
    public void method_23481(boolean pressed) { this.pressed = pressed; }
}
