// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

/**
 * Screen. class_310.method_1507 sets {@code field_22787} and the size and calls
 * {@link #method_25426} when it opens the screen; the host hands it input and calls
 * {@link #method_25394} every frame.
 */
public class class_437 {
    public class_310 field_22787;
    /** Scaled width and height, set when the screen is opened. */
    public int field_22789;
    public int field_22790;
    private final class_2561 title;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    protected class_437() {
        this(class_2561.method_43473());
    }

    /** Init, when the screen is opened. */
    protected void method_25426() {
    }

    /** Render; the game's own drawing does nothing here. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** Close: the client shows no screen afterwards. */
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    /** Mouse button pressed: handed to the child widgets. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike the game, a hit child gets no focus or drag.
        for (class_339 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    /** Mouse button released. */
    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    /** Mouse dragged. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    /** Mouse scrolled. */
    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    /** Key pressed: Escape closes the screen when {@link #method_25422} allows it. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Tab and arrow focus keys, which the game handles, are ignored.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    /** Character typed. */
    public boolean method_25400(char chr, int modifiers) { return false; }

    /** Whether the screen pauses the game. */
    public boolean method_25421() { return true; }

    /** Whether Escape closes the screen. */
    public boolean method_25422() { return true; }

    /** The child widgets (the live list). */
    public List<class_339> method_25396() { return children; }

    /** Adds a child widget. */
    protected void method_37063(class_4185 widget) { children.add(widget); }
}
