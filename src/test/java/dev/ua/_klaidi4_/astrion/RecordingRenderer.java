package dev.ua._klaidi4_.astrion;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Renderer that draws nothing and records every call, for tests that check what was drawn.
 */
public final class RecordingRenderer {
    public final List<String> calls = new ArrayList<>();
    public final Renderer renderer = (Renderer) Proxy.newProxyInstance(Renderer.class.getClassLoader(),
            new Class<?>[] {Renderer.class}, (proxy, method, args) -> {
                calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
                Class<?> type = method.getReturnType();
                if (type == float.class) return 0f;
                if (type == int.class) return 0;
                if (type == boolean.class) return false;
                return null;
            });

    public boolean drew(String fragment) {
        return calls.stream().anyMatch(c -> c.contains(fragment));
    }

    /**
     * Arguments i and i + 1 of a recorded call, as numbers.
     */
    public static float[] at(String call, int i) {
        String[] args = call.substring(call.indexOf('[') + 1).split(", ");
        return new float[] {Float.parseFloat(args[i]), Float.parseFloat(args[i + 1])};
    }

    /**
     * Where a settings tab's label of the click GUI is drawn.
     */
    public float[] tabAt(String label) {
        return calls.stream().filter(c -> c.startsWith("drawTextAligned[" + label + ", ") && c.contains(", 40.0, 14.0, "))
                .findFirst().map(c -> at(c, 1)).orElseThrow(() -> new AssertionError(label + " not drawn: " + calls));
    }
}
