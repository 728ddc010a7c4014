// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import org.joml.Matrix4f;

/**
 * Text renderer. Drawing does nothing; widths count 6 units per character (formatting codes,
 * "\u00a7" and the character after it, take none) and lines are 9 high.
 */
public class class_327 {
    public final int field_2000 = 9;

    /** Width of a string. */
    public int method_1727(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            width += 6;
            i += Character.charCount(codePoint);
        }
        return width;
    }

    /** Width of a text. */
    public int method_27525(class_2561 text) { return method_1727(text.getString()); }

    public void method_22942(class_5481 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
    }

    public void method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
    }

    public void method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
    }

    /** How text is layered when drawn in the world. */
    public enum class_6415 {
        field_33993
    }
}
