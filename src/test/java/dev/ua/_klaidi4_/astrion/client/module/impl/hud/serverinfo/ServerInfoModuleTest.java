/*
 * Checks that the ServerInfo module writes the translated singleplayer label while
 * client.serverInfo is unset, and the server's address once it is set. With no favicon given, it
 * draws a font glyph beside the address and no image.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.serverinfo;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.ServerInfo;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class ServerInfoModuleTest {

    @Test
    void drawsTheServerAddressOrSingleplayer() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        AstrionEngine.getInstance().getModuleManager().get("ServerInfo").get().setEnabled(true);

        RecordingRenderer local = RecordingRenderer.hud();
        // The label is looked up through Translator, so the check follows the current language
        // rather than a fixed string.
        assertTrue(local.drew("drawTextAligned[" + Translator.get("ui.menu.singleplayer") + ","), local.calls.toString());

        // A server without a favicon: its address, beside the fallback glyph.
        client.serverInfo = new ServerInfo("play.example.net", null);
        RecordingRenderer remote = RecordingRenderer.hud();
        assertTrue(remote.drew("drawTextAligned[play.example.net,"), remote.calls.toString());
        assertTrue(remote.drew("drawTextAligned[\uf233,"), remote.calls.toString());
        // No drawImage call at all shows the missing favicon is not drawn as an empty image.
        assertFalse(remote.drew("drawImage["));
    }
}
