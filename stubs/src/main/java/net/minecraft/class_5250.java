// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Mutable text. */
public class class_5250 extends class_2561 {
    class_5250(String content) {
        super(content);
    }

    /** Appends a sibling. */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** Sets the style. */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** Appends a literal. */
    public class_5250 method_27693(String text) { return method_10852(method_43470(text)); }
}
