package dev.ua._klaidi4_.astrion.client.gui.clickgui;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

/**
 * Drives the click GUI as the program opens it (Right Shift, then a tick) in a 1280x720 window,
 * which the GUI lays out in about 1155.6x650 units: window at (52.8, 35), 1050x580, sidebar 220
 * wide, content from x 272.8. The recording renderer measures every text as 0 wide, which fixes
 * the filter tabs at 58 units and the settings tabs at 28 units (plus 10 between them).
 */
final class ClickGuiDriver {
    final class_310 client;
    AstrionClickGui gui;
    RecordingRenderer frame;

    ClickGuiDriver(class_310 client) {
        this.client = client;
        client.method_22683().framebufferWidth = 1280;
        client.method_22683().framebufferHeight = 720;
    }

    AstrionClickGui open() {
        client.method_1507(null);
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_RELEASE, 0);
        GameHost.tick(client);
        gui = (AstrionClickGui) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        draw();
        return gui;
    }

    /** Opens the settings of a module found by searching its name: a right click on its card. */
    void openSettings(String name) {
        open();
        click(822, 78, 0);
        type(name);
        if (!cards().get(0).equals(name)) throw new AssertionError(name + " is not the first card: " + cards());
        click(400, 203, 1);
    }

    /** One frame with a delta long enough to finish every animation. */
    void draw(int mouseX, int mouseY) {
        frame = new RecordingRenderer();
        gui.onUpdate(1f, mouseX, mouseY);
        gui.render(frame.renderer, mouseX, mouseY, 1f);
    }

    void draw() {
        draw(0, 0);
    }

    /** A button pressed and released at one place, then a frame. */
    void click(double x, double y, int button) {
        gui.onMouseClick(x, y, button);
        gui.onMouseRelease(x, y, button);
        draw();
    }

    void type(String text) {
        for (char c : text.toCharArray()) gui.onCharTyped(c);
        draw();
    }

    void key(int key, int mods) {
        gui.onKeyPress(key, 0, mods);
        draw();
    }

    /** Names of the module cards drawn in the last frame, in drawing order. */
    List<String> cards() {
        List<String> names = AstrionEngine.getInstance().getModuleManager().getAll().stream()
                .map(Module::getName).collect(Collectors.toList());
        return frame.calls.stream().filter(c -> c.startsWith("drawTextAligned["))
                .map(c -> c.substring(16, c.indexOf(',')))
                .filter(names::contains).collect(Collectors.toList());
    }

    /** Whether the last frame drew the text with its box at (x, y), x rounded down. */
    boolean drewAt(String text, int x, float y) {
        String prefix = "drawTextAligned[" + text + ", ";
        return frame.calls.stream().filter(c -> c.startsWith(prefix)).map(c -> c.substring(prefix.length()).split(", "))
                .anyMatch(a -> (int) Float.parseFloat(a[0]) == x && Float.parseFloat(a[1]) == y);
    }

    boolean drew(String text) {
        return frame.drew("drawTextAligned[" + text + ",");
    }
}
