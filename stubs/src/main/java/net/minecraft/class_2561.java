// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Text: its own content (a literal, or a translation key), a style and sibling texts appended after it. */
public class class_2561 {
    final String content;
    class_2583 style = new class_2583();
    final List<class_2561> siblings = new ArrayList<>();

    class_2561(String content) {
        this.content = content;
    }

    /** Literal text. */
    public static class_5250 method_43470(String text) { return new class_5250(text); }

    /** Translatable text; without the game's language files it reads as its key. */
    public static class_5250 method_43471(String key) { return new class_5250(key); }

    /** Empty text. */
    public static class_5250 method_43473() { return new class_5250(""); }

    /** The content followed by the siblings' strings. */
    public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    /** The siblings (the live list). */
    public List<class_2561> method_10855() { return siblings; }

    public class_2583 method_10866() { return style; }

    /** A copy with the same content and style and its own list of the same siblings. */
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** The text as styled code points: the content, then each sibling. */
    public class_5481 method_30937() { return this::visit; }

    private boolean visit(class_5224 visitor) {
        for (int i = 0; i < content.length(); ) {
            int codePoint = content.codePointAt(i);
            if (!visitor.accept(i, style, codePoint)) return false;
            i += Character.charCount(codePoint);
        }
        for (class_2561 sibling : siblings) {
            // Siblings keep only their own style here. The game merges each sibling's style with
            // its parent's.
            if (!sibling.visit(visitor)) return false;
        }
        return true;
    }
}
