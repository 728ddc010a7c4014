package dev.ua._klaidi4_.astrion.client.gui.clickgui;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.IRenderAPI;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * N1: the screen wrapper draws the notifications over the engine screen it shows. The wrapper
 * draws only once a render context exists, so a backend that reports one stands in for it here,
 * and the wrapper is handed a recording renderer in place of the NanoVG one it took from the
 * engine.
 */
class NotificationsOnScreensTest {

    @Test
    void aNoteIsDrawnOverTheClickGuiAtTheBottomRight() throws Exception {
        class_310 client = TestGame.start();
        RecordingRenderer frame = new RecordingRenderer();
        // Of the boolean methods, only isContextInitialized answers true; int methods answer 0
        // because a proxy cannot return null for a primitive. Every other call returns null.
        RenderAPI.setBackend((IRenderAPI) Proxy.newProxyInstance(IRenderAPI.class.getClassLoader(), new Class<?>[] {IRenderAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? method.getName().equals("isContextInitialized")
                        : method.getReturnType() == int.class ? 0 : null));
        Module clock = AstrionEngine.getInstance().getModuleManager().get("Clock").orElseThrow();
        // Pressing Clock's bound key enables it, and that posts the "Clock enabled" note.
        clock.setKeyCode(GLFW.GLFW_KEY_O);
        AstrionEngine.getInstance().getModuleManager().onKeyPressed(GLFW.GLFW_KEY_O);

        ClickGuiDriver ui = new ClickGuiDriver(client);
        ui.open();
        // The wrapper keeps its renderer in a private field; it is swapped for the recorder before
        // the frame is drawn.
        Field renderer = EngineScreenWrapper.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        renderer.set(client.field_1755, frame.renderer);
        ((EngineScreenWrapper) client.field_1755).method_25394(new class_332(client, client.method_22940().method_23000()), 0, 0, 0f);

        String note = "drawTextAligned[Clock " + Translator.get("ui.enabled") + ",";
        int drawnAt = frame.calls.indexOf(frame.calls.stream().filter(c -> c.startsWith(note)).findFirst().orElseThrow());
        // The note comes after the click GUI's own text in the call order, so it is drawn over it.
        assertTrue(drawnAt > frame.calls.indexOf(frame.calls.stream().filter(c -> c.startsWith("drawTextAligned[" + Translator.get("ui.hud_editor"))).findFirst().orElseThrow()));
        // The newest note sits 40 units above the bottom of the screen.
        float bottom = (int) (720 / AstrionEngine.getInstance().getPlatform().getScaleFactor()) - 40f;
        assertTrue(frame.calls.get(drawnAt).contains(", " + bottom + ","), frame.calls.get(drawnAt));
        // The frame is closed after the notes.
        assertTrue(frame.calls.get(frame.calls.size() - 1).startsWith("endFrame"));
    }
}
