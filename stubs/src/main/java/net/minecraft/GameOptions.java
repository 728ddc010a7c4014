// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.List;
import org.lwjgl.glfw.GLFW;

/** Game options: the key bindings the mod reads, with the game's default keys, and option values. */
public class GameOptions {
    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final class_304 field_1867 = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final class_304 field_1907 = key("key.playerlist", GLFW.GLFW_KEY_TAB, "key.categories.multiplayer");
    /** All of the above, for the host to hand key and mouse events to. */
    public final List<class_304> keys = List.of(field_1894, field_1913, field_1881, field_1849, field_1903,
            field_1832, field_1867, field_1886, field_1904, field_1907);

    /** Whether the HUD is hidden. */
    public boolean field_1842;
    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Double> gamma = new class_7172<>(0.5);
    private final class_7172<Double> chatLineSpacing = new class_7172<>(0.0);

    private static class_304 key(String name, int code, String category) {
        return new class_304(name, class_3675.class_307.field_1668, code, category);
    }

    /** Text background color (black) at the given opacity, as ARGB. */
    public int method_19345(float opacity) { return (int) (opacity * 255.0f) << 24; }

    public void method_31043(class_5498 perspective) { this.perspective = perspective; }

    public class_5498 method_31044() { return perspective; }

    /** Gamma (brightness). */
    public class_7172<Double> method_42473() { return gamma; }

    /** Chat line spacing. */
    public class_7172<Double> method_42546() { return chatLineSpacing; }
}
