package dev.ua._klaidi4_.astrion;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * A Renderer that draws nothing and records every call, for tests that check what was drawn.
 */
public final class RecordingRenderer {
    /**
     * Each call is stored as its method name and arguments, like "drawImage[0, ...]". A call with
     * no arguments becomes "name[]".
     */
    public final List<String> calls = new ArrayList<>();
    public final Renderer renderer = (Renderer) Proxy.newProxyInstance(Renderer.class.getClassLoader(),
            new Class<?>[] {Renderer.class}, (proxy, method, args) -> {
                calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
                // A proxy handler may not return null for a primitive return type. So float, int
                // and boolean calls get 0 or false, and image handles read as 0.
                Class<?> type = method.getReturnType();
                if (type == float.class) return 0f;
                if (type == int.class) return 0;
                if (type == boolean.class) return false;
                return null;
            });

    /**
     * One HUD pass of the engine, as CoreHudMixin posts it, drawn into a new recorder.
     */
    public static RecordingRenderer hud() {
        // The default pass is 640x360 with zero delta.
        return hud(0f, 640, 360);
    }

    public static RecordingRenderer hud(float delta, float width, float height) {
        RecordingRenderer rec = new RecordingRenderer();
        AstrionEngine.getInstance().getEventBus().post(new RenderHudEvent(rec.renderer, delta, width, height));
        return rec;
    }

    public boolean drew(String fragment) {
        return calls.stream().anyMatch(c -> c.contains(fragment));
    }

    /**
     * Arguments i and i + 1 of a recorded call, as numbers.
     */
    public static float[] at(String call, int i) {
        // The split is on ", ", so a text argument containing ", " shifts the indices. The last
        // argument keeps the closing ']' and does not parse, so i + 1 must come before it. For
        // "drawText[Hi, 10.0, 20.0, 5]" and i 1 the result is {10.0, 20.0}.
        String[] args = call.substring(call.indexOf('[') + 1).split(", ");
        return new float[] {Float.parseFloat(args[i]), Float.parseFloat(args[i + 1])};
    }

    /**
     * Where a settings tab's label of the click GUI is drawn.
     */
    public float[] tabAt(String label) {
        // Takes the first drawTextAligned call with this label first and 40.0, 14.0 among its
        // arguments. It fails with every recorded call listed when there is none.
        return calls.stream().filter(c -> c.startsWith("drawTextAligned[" + label + ", ") && c.contains(", 40.0, 14.0, "))
                .findFirst().map(c -> at(c, 1)).orElseThrow(() -> new AssertionError(label + " not drawn: " + calls));
    }

    /**
     * A draw context of the game that notes the texts drawn, as "text|colour@x,y".
     */
    public static class TextLog extends class_332 {
        public final List<String> texts = new ArrayList<>();

        public TextLog() {
            super(class_310.method_1551(), class_310.method_1551().method_22940().method_23000());
        }

        @Override
        public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
            // An entry looks like "Hi|16777215@4,8".
            texts.add(text + "|" + color + "@" + x + "," + y);
        }

        @Override
        public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
            // Component texts go through the String overload, so both kinds land in one log.
            method_51433(font, text.getString(), x, y, color, shadow);
        }

        /**
         * The texts cut before their last mark: '|' leaves the text, '@' the text and colour.
         */
        public List<String> cutAt(char mark) {
            // Cuts at the last mark, so a '|' or '@' inside the text itself is kept: "a|b|5@1,2"
            // cut at '|' gives "a|b".
            return texts.stream().map(t -> t.substring(0, t.lastIndexOf(mark))).collect(Collectors.toList());
        }
    }
}
