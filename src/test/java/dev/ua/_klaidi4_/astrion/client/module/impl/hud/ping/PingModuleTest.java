/*
 * Checks that the Ping module shows 0 in singleplayer even though the player list holds an entry
 * for the own id with latency 120, and shows 120 followed by " ms" once client.serverInfo is set.
 * The icon is drawn at size 14.0 in the icons font, coloured by the latency band.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.ping;

import com.mojang.authlib.GameProfile;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;

import net.minecraft.ServerInfo;
import net.minecraft.class_310;
import net.minecraft.class_640;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class PingModuleTest {

    @Test
    void drawsTheOwnLatencyOnAServerAndZeroInSingleplayer() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        AstrionEngine.getInstance().getModuleManager().get("Ping").get().setEnabled(true);
        // The entry is keyed by the player's own method_5667() id, so it is the one the module
        // looks up for its own latency.
        client.networkHandler.players.put(client.field_1724.method_5667(),
                new class_640(new GameProfile(client.field_1724.method_5667(), "Player"), 120));

        // In singleplayer the list entry is ignored.
        RecordingRenderer local = RecordingRenderer.hud();
        assertTrue(local.drew("drawTextAligned[0,"), local.calls.toString());

        // Setting serverInfo moves the module out of the singleplayer case, so it now reads the
        // entry's 120.
        client.serverInfo = new ServerInfo("play.example.net", null);
        RecordingRenderer remote = RecordingRenderer.hud();
        assertTrue(remote.drew("drawTextAligned[120,"), remote.calls.toString());
        assertTrue(remote.drew("drawTextAligned[ ms,"), remote.calls.toString());
        // 80 to 149 ms colours the icon yellow.
        assertTrue(remote.drew(", 14.0, " + Color.rgba(234, 179, 8, 255) + ", icons,"), remote.calls.toString());
    }
}
