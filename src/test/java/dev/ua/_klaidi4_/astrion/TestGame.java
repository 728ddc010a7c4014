package dev.ua._klaidi4_.astrion;

import net.minecraft.class_310;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.host.GameHost;

/**
 * Starts the mod as the program does, through the loader stand-in, on a fresh temporary game
 * directory and with the asset host pointed at a closed local port. Each test class runs in its
 * own JVM, so this is called once per class.
 */
public final class TestGame {
    public static Path gameDir;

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
}
