// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A world (dimension), known by its registry key. */
public class class_1937 implements class_4538 {
    /** The overworld. */
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("minecraft", "overworld"));
    /** The nether. */
    public static final class_5321<class_1937> field_25180 = new class_5321<>(new class_2960("minecraft", "the_nether"));
    /** The end. */
    public static final class_5321<class_1937> field_25181 = new class_5321<>(new class_2960("minecraft", "the_end"));

    private final class_5321<class_1937> key;

    public class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() { return key; }
}
