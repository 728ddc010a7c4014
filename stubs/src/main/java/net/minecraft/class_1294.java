// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Status effects, each registered in class_7923.field_41174 under its id. */
public class class_1294 {
    public static final class_1291 field_5904 = register("speed", new class_1291(true, 0x7CAFC6));
    public static final class_1291 field_5910 = register("strength", new class_1291(true, 0x932423));
    public static final class_1291 field_5918 = register("fire_resistance", new class_1291(true, 0xE49A3A));
    public static final class_1291 field_5919 = register("blindness", new class_1291(false, 0x1F1F23));

    private static class_1291 register(String path, class_1291 effect) {
        return class_7923.field_41174.register(new class_2960("minecraft", path), effect);
    }
}
