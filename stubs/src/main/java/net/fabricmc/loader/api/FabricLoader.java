// Stand-in for Fabric Loader, not its code.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The loader. */
public class FabricLoader {
    /** System property naming the game directory; the default is "run" under the working directory. */
    public static final String GAME_DIR_PROPERTY = "astrion.gameDir";
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The game directory (created if missing), read from the system property on each call. */
    public Path getGameDir() {
        Path dir = Path.of(System.getProperty(GAME_DIR_PROPERTY, "run")).toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
