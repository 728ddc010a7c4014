/*
 * Serves files from stubs/assets through a local HttpServer, and points the mod at it by setting
 * astrion.assetsBase before the game starts. The tests then check the cosmetics index and its
 * cache, the equipped cosmetics kept in the config, and the web image cache. The volatile online
 * flag is read on the server's handler thread and set on the test thread; clearing it makes every
 * request answer 503, so the host can vanish without stopping the server. Loading happens off the
 * test thread, so the tests poll CosmeticsManager's flags or the cache directory.
 */
package dev.ua._klaidi4_.astrion.client.gui.cosmetics;

import com.sun.net.httpserver.HttpServer;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.gui.theme.WebImageLoader;
import dev.ua._klaidi4_.astrion.util.Links;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The mod against the replacement asset host: stubs/assets served on 127.0.0.1.
 */
class AssetHostTest {
    static HttpServer server;
    static volatile boolean online = true;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 asks for any free port; the chosen port is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/assets, so /ui/menu.png reads
            // stubs/assets/ui/menu.png.
            Path file = Path.of("stubs/assets", exchange.getRequestURI().getPath());
            if (!online || !Files.isRegularFile(file)) {
                // A length of -1 sends no body; offline answers 503 for every path, and online a
                // missing file answers 404.
                exchange.sendResponseHeaders(online ? 404 : 503, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Set before TestGame.start; the first test checks that Links.COSMETICS_INDEX carries this
        // base.
        System.setProperty("astrion.assetsBase", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        TestGame.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static void awaitLoaded() throws InterruptedException {
        // At most 100 waits of 50 ms, about 5 seconds; it returns without failing, and the asserts
        // that follow report any timeout.
        for (int i = 0; i < 100 && (CosmeticsManager.isLoading || !CosmeticsManager.isLoaded); i++) Thread.sleep(50);
    }

    @Test
    void theIndexComesThroughLinksIsCachedAndIsReadFromTheCacheWhenTheHostIsGone() throws Exception {
        awaitLoaded();
        assertTrue(Links.COSMETICS_INDEX.startsWith("http://127.0.0.1:"));
        assertTrue(CosmeticsManager.AVAILABLE.get(CosmeticType.CAPE).containsKey("plain_blue"));
        assertTrue(CosmeticsManager.AVAILABLE.get(CosmeticType.EFFECT).containsKey("plain_ring"));
        assertFalse(CosmeticsManager.isOfflineMode);
        assertTrue(Files.exists(TestGame.gameDir.resolve("astrion/cosmetics_cache/index.json")));

        online = false;
        // Emptying the cape map first means any cape seen after the reload came from the cache.
        CosmeticsManager.AVAILABLE.get(CosmeticType.CAPE).clear();
        CosmeticsManager.reload();
        awaitLoaded();
        // Turned back on before the asserts, so the host is up for the other tests even if an
        // assert fails.
        online = true;

        assertTrue(CosmeticsManager.AVAILABLE.get(CosmeticType.CAPE).containsKey("plain_grey"));
        assertTrue(CosmeticsManager.isOfflineMode);
    }

    @Test
    void theEquippedCosmeticsAreSavedWithTheConfigAndLoadedBack() {
        CosmeticsManager.equip(CosmeticType.CAPE, "plain_blue");
        CosmeticsManager.equip(CosmeticType.EFFECT, "plain_ring");
        ConfigManager.save();
        // Both slots are changed after the save, so the later asserts pass only if load brings the
        // saved values back.
        CosmeticsManager.equip(CosmeticType.CAPE, "none");
        CosmeticsManager.equip(CosmeticType.EFFECT, "");

        ConfigManager.load(ConfigManager.activeProfileId);

        assertEquals("plain_blue", CosmeticsManager.getEquipped(CosmeticType.CAPE));
        assertEquals("plain_ring", CosmeticsManager.getEquipped(CosmeticType.EFFECT));
    }

    @Test
    void webImagesAreCachedUnderTheGameDirectory() throws Exception {
        // The first call returns -1 and downloads in the background; the loop waits up to about 5
        // seconds for a .png to appear.
        assertEquals(-1, WebImageLoader.getOrDownload(Links.MENU_BACKGROUND));
        File cacheDir = TestGame.gameDir.resolve("astrion/webcache").toFile();
        File[] cached = null;
        for (int i = 0; i < 100 && (cached == null || cached.length == 0); i++) {
            Thread.sleep(50);
            cached = cacheDir.listFiles((dir, name) -> name.endsWith(".png"));
        }
        assertNotNull(cached);
        assertEquals(1, cached.length);
        // Exactly one cached file must exist, with the same bytes as the served image.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/assets/ui/menu.png")), Files.readAllBytes(cached[0].toPath()));
    }
}
