// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Texture backed by an image it holds; uploading and binding do nothing. */
public class class_1043 {
    private final class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1043(int width, int height, boolean useStb) {
        this(new class_1011(class_1011.class_1012.field_4997, width, height, useStb));
    }

    public class_1011 method_4525() { return image; }
    public void method_4524() {}
    public void method_23207() {}
}
