// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Formatting; as a string it is its formatting code ("\u00a7" and a character). */
public enum class_124 {
    /** Red. */
    field_1061('c'),
    /** Dark gray. */
    field_1063('8');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
