package dev.ua._klaidi4_.astrion;

import dev.ua._klaidi4_.astrion.backend.Lwjgl3RenderAPI;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;

import net.minecraft.class_310;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import standin.auth.SignInStandIn;
import standin.host.GameHost;

/**
 * Starts the mod as the program does, through the loader stand-in, on a fresh temporary game
 * directory and with every outside base address the mod reads (asset host, profiles and skins,
 * sign-in) pointed at a closed local port, where a test has not set its own. Each test class runs
 * in its own JVM, so this is called once per class.
 */
public final class TestGame {
    public static Path gameDir;
    /** Keys held down: the render backend's GLFW key state, which FabricPlatform.isKeyDown reads. */
    public static final Set<Integer> HELD = new HashSet<>();
    /** The base addresses of the profile and sign-in services. */
    private static final String[] SIGN_IN_ADDRESSES = {"astrion.profileApi", "astrion.sessionServer",
            "astrion.msaLogin", "astrion.xboxUserAuth", "astrion.xstsAuth", "astrion.gameServices"};

    private TestGame() {}

    public static class_310 start() throws Exception {
        // A new directory on each call, so nothing on disk carries over from an earlier run.
        gameDir = Files.createTempDirectory("astrion-game");
        System.setProperty("astrion.gameDir", gameDir.toString());
        // An address already set, by the test or by startSignIn, is kept. Only unset ones get the
        // closed local port.
        System.setProperty("astrion.assetsBase", System.getProperty("astrion.assetsBase", "http://127.0.0.1:9/"));
        for (String key : SIGN_IN_ADDRESSES) System.setProperty(key, System.getProperty(key, "http://127.0.0.1:9/"));
        GameHost.initializeClientEntrypoints();
        return class_310.method_1551();
    }

    /**
     * Starts the sign-in and profile stand-in on a free local port and points every profile and
     * sign-in address at it; called before start(), its addresses win. It takes only the
     * application id clientId, or any non-empty one when that is null.
     */
    public static SignInStandIn startSignIn(String clientId) throws IOException {
        // Port 0 lets SignInStandIn take a free port; baseUrl then carries the port it got.
        SignInStandIn standIn = SignInStandIn.start(0, clientId, Path.of("stubs", "auth", "skin.png"));
        for (String key : SIGN_IN_ADDRESSES) System.setProperty(key, standIn.baseUrl());
        return standIn;
    }

    /**
     * Gives the client a window and the program's render backend a key state read from HELD.
     */
    public static void useHeldKeys(class_310 client) {
        // The overriding isKeyDown ignores the window and answers from HELD alone. HELD is static,
        // so whatever a test adds stays until it is removed.
        client.method_22683().handle = 1L;
        RenderAPI.setBackend(new Lwjgl3RenderAPI() {
            @Override
            public boolean isKeyDown(long window, int key) {
                return HELD.contains(key);
            }
        });
    }
}
