// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** An option holding a value. */
public class class_7172<T> {
    /**
     * Final here, so unlike the game's option it never changes.
     */
    private final T value;

    class_7172(T value) {
        this.value = value;
    }

    public T method_41753() { return value; }
}
