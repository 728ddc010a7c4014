// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Result of an interaction: accepted or not. */
public class class_1269 {
    /** Failed. */
    public static final class_1269 field_5814 = new class_1269(false);

    private final boolean accepted;

    public class_1269(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean method_23665() { return accepted; }
}
