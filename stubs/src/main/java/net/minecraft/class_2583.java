// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Text style (immutable): a color and a formatting. */
public class class_2583 {
    private final class_5251 color;
    private final class_124 formatting;

    class_2583() {
        this(null, null);
    }

    private class_2583(class_5251 color, class_124 formatting) {
        this.color = color;
        this.formatting = formatting;
    }

    /** This style with a formatting. */
    public class_2583 method_10977(class_124 formatting) { return new class_2583(color, formatting); }

    /** This style with a color. */
    public class_2583 method_27703(class_5251 color) { return new class_2583(color, formatting); }
}
