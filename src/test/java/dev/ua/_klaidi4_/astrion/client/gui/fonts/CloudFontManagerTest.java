/*
 * Checks that CloudFontManager.initAndLoad downloads each font named in fonts_index.json from the
 * asset base into fonts_cache under the game directory, and then loads it from there. A second
 * call, made after the server stops, must still load the cached file. A fresh temporary game
 * directory and a server on a free local port are set through system properties before the first
 * call.
 */
package dev.ua._klaidi4_.astrion.client.gui.fonts;

import com.sun.net.httpserver.HttpServer;

import dev.ua._klaidi4_.astrion.RecordingRenderer;

import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class CloudFontManagerTest {

    /**
     * Each request to this context is answered with 200 and the same fixed body.
     */
    private static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Test
    void downloadsIntoTheCacheAndLoadsFromItWhenTheHostIsGone() throws Exception {
        Path gameDir = Files.createTempDirectory("astrion-fonts");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The index maps the font name "inter" to the file it is stored in.
        serve(server, "/assets/fonts/fonts_index.json", "{\"inter\": \"Inter-Regular.otf\"}".getBytes(StandardCharsets.UTF_8));
        serve(server, "/assets/fonts/Inter-Regular.otf", new byte[] {1, 2, 3});
        server.start();
        System.setProperty("astrion.gameDir", gameDir.toString());
        System.setProperty("astrion.assetsBase", "http://127.0.0.1:" + server.getAddress().getPort() + "/assets/");
        Path cached = gameDir.resolve("astrion/fonts_cache/Inter-Regular.otf");

        RecordingRenderer online = new RecordingRenderer();
        CloudFontManager.initAndLoad(online.renderer);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(cached));
        // The renderer is asked to load "inter" from the cached path, not from the network.
        assertTrue(online.drew("loadFontFromFile[inter, " + cached.toFile()), online.calls.toString());

        // With the server stopped, only the cache can supply the font for the second call.
        server.stop(0);
        RecordingRenderer offline = new RecordingRenderer();
        CloudFontManager.initAndLoad(offline.renderer);
        assertTrue(offline.drew("loadFontFromFile[inter, " + cached.toFile()), offline.calls.toString());
    }
}
