package dev.ua._klaidi4_.astrion;

import dev.ua._klaidi4_.astrion.backend.Lwjgl3RenderAPI;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;

import net.minecraft.class_310;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import standin.host.GameHost;

/**
 * Starts the mod as the program does, through the loader stand-in, on a fresh temporary game
 * directory and with the asset host pointed at a closed local port. Each test class runs in its
 * own JVM, so this is called once per class.
 */
public final class TestGame {
    public static Path gameDir;
    /** Keys held down: the render backend's GLFW key state, which FabricPlatform.isKeyDown reads. */
    public static final Set<Integer> HELD = new HashSet<>();

    private TestGame() {}

    public static class_310 start() throws Exception {
        gameDir = Files.createTempDirectory("astrion-game");
        System.setProperty("astrion.gameDir", gameDir.toString());
        if (System.getProperty("astrion.assetsBase") == null) {
            System.setProperty("astrion.assetsBase", "http://127.0.0.1:9/assets/");
        }
        GameHost.initializeClientEntrypoints();
        return class_310.method_1551();
    }

    /**
     * Gives the client a window and the program's render backend a key state read from HELD.
     */
    public static void useHeldKeys(class_310 client) {
        client.method_22683().handle = 1L;
        RenderAPI.setBackend(new Lwjgl3RenderAPI() {
            @Override
            public boolean isKeyDown(long window, int key) {
                return HELD.contains(key);
            }
        });
    }
}
