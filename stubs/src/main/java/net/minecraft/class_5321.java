// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Registry key: the id of an entry. */
public class class_5321<T> {
    private final class_2960 value;

    public class_5321(class_2960 value) {
        this.value = value;
    }

    public class_2960 method_29177() { return value; }
}
