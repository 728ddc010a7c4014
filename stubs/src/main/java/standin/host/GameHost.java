// Stand-in for Fabric Loader and the game's client loop, not their code.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.net.URL;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.ServerInfo;
import net.minecraft.class_1937;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/**
 * Does for the mod what the loader and the game do: calls the client entrypoints named in
 * fabric.mod.json, opens a window with an OpenGL context, fires the lifecycle events, puts a local
 * player in a world, and then loops: input to the key bindings and the open screen (in the game's
 * scaled coordinates), END_CLIENT_TICK 20 times a second, queued tasks, and the open screen drawn
 * every frame over a plain background. The game's own world is not drawn.
 */
public final class GameHost {
    private static final long TICK_NANOS = 50_000_000L;

    private final class_310 client = class_310.method_1551();
    private int heldButton = -1;
    private double mouseX, mouseY;

    public static void main(String[] args) {
        new GameHost().run();
    }

    /**
     * Instantiates and initialises every "client" entrypoint of every fabric.mod.json on the
     * classpath.
     */
    public static void initializeClientEntrypoints() throws Exception {
        Enumeration<URL> mods = GameHost.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (InputStreamReader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // Only "client" entrypoints run; Fabric Loader would first run the "main" ones. It
            // also accepts object entries with an adapter, which getAsString rejects here.
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has("client")) continue;
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ClientModInitializer init = (ClientModInitializer) Class.forName(entry.getAsString())
                        .getDeclaredConstructor().newInstance();
                init.onInitializeClient();
            }
        }
    }

    /**
     * Puts a local player in the overworld, connected through a network handler, and fires JOIN;
     * with the system property "standin.server" set, the join is a multiplayer join to that
     * address.
     */
    public static void joinWorld(class_310 client) {
        String server = System.getProperty("standin.server");
        if (server != null) client.serverInfo = new ServerInfo(server, null);
        class_638 world = new class_638(class_1937.field_25179);
        class_746 player = new class_746(world);
        player.name = client.method_1548().method_1676();
        class_634 handler = new class_634();
        player.field_3944 = handler;
        handler.players.put(player.method_5667(), new class_640(new GameProfile(player.method_5667(), player.name), 0));
        world.entities.add(player);
        client.field_1687 = world;
        client.field_1724 = player;
        client.networkHandler = handler;
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(handler, null, client));
    }

    /**
     * One client tick: END_CLIENT_TICK.
     */
    public static void tick(class_310 client) {
        // Only END_CLIENT_TICK; Fabric API also fires START_CLIENT_TICK before the game's own
        // tick.
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
    }

    /**
     * A keyboard key going down or up, as the game routes it: to the open screen when there is
     * one, else to the key bindings.
     */
    public static void key(class_310 client, int key, int scanCode, int action, int mods) {
        class_437 screen = client.field_1755;
        if (screen != null) {
            // Releases never reach the screen here; the game also passes them on to the open
            // screen.
            if (action != GLFW.GLFW_RELEASE) screen.method_25404(key, scanCode, mods);
            return;
        }
        press(bindings(client), class_3675.class_307.field_1668, key, action != GLFW.GLFW_RELEASE);
    }

    /**
     * Leaving the world and closing the game: DISCONNECT, then CLIENT_STOPPING.
     */
    public static void stop(class_310 client) {
        class_634 handler = client.networkHandler;
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(handler, client));
        ClientLifecycleEvents.CLIENT_STOPPING.listeners().forEach(l -> l.onClientStopping(client));
    }

    /** The game's key bindings and the ones the mod registered. */
    public static List<class_304> bindings(class_310 client) {
        List<class_304> all = new ArrayList<>(client.field_1690.keys);
        all.addAll(KeyBindingHelper.registered());
        return all;
    }

    private static void press(List<class_304> bindings, class_3675.class_307 type, int code, boolean down) {
        for (class_304 binding : bindings) {
            if (binding.type != type || binding.code != code) continue;
            if (down && !binding.method_1434()) binding.pressCount++;
            binding.method_23481(down);
        }
    }

    private void run() {
        try {
            initializeClientEntrypoints();
        } catch (Exception e) {
            throw new IllegalStateException("A client entrypoint failed", e);
        }
        long window = openWindow();
        ClientLifecycleEvents.CLIENT_STARTED.listeners().forEach(l -> l.onClientStarted(client));
        joinWorld(client);

        long last = System.nanoTime();
        long pending = 0;
        while (!GLFW.glfwWindowShouldClose(window)) {
            GLFW.glfwPollEvents();
            long now = System.nanoTime();
            pending += now - last;
            last = now;
            // No cap on catch-up ticks, unlike the game, which runs at most 10 ticks per frame.
            while (pending >= TICK_NANOS) {
                tick(client);
                pending -= TICK_NANOS;
            }
            client.runTasks();
            render((float) pending / TICK_NANOS);
            GLFW.glfwSwapBuffers(window);
        }
        stop(client);
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    private long openWindow() {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (no display?)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_STENCIL_BITS, 8);
        long window = GLFW.glfwCreateWindow(1280, 720, "Astrion", 0L, 0L);
        if (window == 0L) throw new IllegalStateException("No window with an OpenGL context");
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(1);

        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetFramebufferSize(window, w, h);
        client.method_22683().handle = window;
        resize(w[0], h[0]);

        GLFW.glfwSetFramebufferSizeCallback(window, (win, width, height) -> resize(width, height));
        GLFW.glfwSetKeyCallback(window, (win, key, scanCode, action, mods) -> key(client, key, scanCode, action, mods));
        GLFW.glfwSetCharModsCallback(window, (win, codepoint, mods) -> {
            if (client.field_1755 != null) client.field_1755.method_25400((char) codepoint, mods);
        });
        GLFW.glfwSetMouseButtonCallback(window, (win, button, action, mods) -> mouseButton(button, action));
        GLFW.glfwSetCursorPosCallback(window, (win, x, y) -> cursor(x, y));
        GLFW.glfwSetScrollCallback(window, (win, dx, dy) -> {
            if (client.field_1755 != null) client.field_1755.method_25401(scaled(mouseX), scaled(mouseY), dy);
        });
        return window;
    }

    private void resize(int width, int height) {
        client.method_22683().framebufferWidth = Math.max(1, width);
        client.method_22683().framebufferHeight = Math.max(1, height);
        // The open screen is laid out again for the new size.
        if (client.field_1755 != null) client.method_1507(client.field_1755);
    }

    private void mouseButton(int button, int action) {
        class_437 screen = client.field_1755;
        boolean down = action == GLFW.GLFW_PRESS;
        if (screen == null) {
            press(bindings(client), class_3675.class_307.MOUSE, button, down);
            return;
        }
        if (down) {
            heldButton = button;
            screen.method_25402(scaled(mouseX), scaled(mouseY), button);
        } else {
            if (heldButton == button) heldButton = -1;
            screen.method_25406(scaled(mouseX), scaled(mouseY), button);
        }
    }

    private void cursor(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (client.field_1755 != null && heldButton != -1) {
            client.field_1755.method_25403(scaled(x), scaled(y), heldButton, scaled(dx), scaled(dy));
        }
    }

    /**
     * Window coordinates to the game's scaled ones. GLFW reports the cursor in window units, which
     * equal framebuffer pixels here.
     */
    private double scaled(double windowCoordinate) {
        return windowCoordinate / client.method_22683().method_4495();
    }

    private void render(float partialTick) {
        GL11.glViewport(0, 0, client.method_22683().method_4489(), client.method_22683().method_4506());
        GL11.glClearColor(0.16f, 0.2f, 0.26f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
        class_437 screen = client.field_1755;
        if (screen != null) {
            class_332 context = new class_332(client, client.method_22940().method_23000());
            screen.method_25394(context, (int) scaled(mouseX), (int) scaled(mouseY), partialTick);
        }
    }
}
