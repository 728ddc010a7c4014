/*
 * Moves a sprinting player along x for 20 ticks with SonicTrail on, then checks the recorded trail
 * and that it retracts once sprinting stops, reading the module's trailLength, trail and
 * retractOffset fields after each GameHost.tick.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.sonictrail;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class SonicTrailModuleTest {

    @Test
    void recordsThePathWhileSprintingAndRetractsItAfter() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        SonicTrailModule module = (SonicTrailModule) AstrionEngine.getInstance().getModuleManager().get("SonicTrail").orElseThrow();
        module.setEnabled(true);
        class_746 player = client.field_1724;

        // Sprinting half a block a tick along x: one point per tick, at most 15 (the length).
        player.sprinting = true;
        player.velocity = new class_243(0.5, 0, 0);
        for (int i = 1; i <= 20; i++) {
            player.x = i * 0.5;
            GameHost.tick(client);
        }
        // Positions run 0.5 to 10.0, and only 15 are kept with the newest at index 0, so index 14
        // holds 10.0 − 14 × 0.5 = 3.0.
        assertEquals(15, module.trailLength);
        assertEquals(10.0, module.trail[0].field_1352);
        assertEquals(3.0, module.trail[14].field_1352);
        // The direction's x is 1.0 against a velocity x of 0.5, so it is not the raw velocity.
        assertEquals(1.0, module.getLastMoveDir().field_1352);

        // Stopped, the tail retracts by 0.7 a tick until the trail is gone.
        player.sprinting = false;
        player.velocity = class_243.field_1353;
        GameHost.tick(client);
        assertEquals(0.7f, module.retractOffset, 1e-6);
        // The first stopped tick plus these 21 make 22, and 22 × 0.7 = 15.4 is the first multiple
        // of 0.7 above the 15-point length.
        for (int i = 0; i < 21; i++) GameHost.tick(client);
        assertEquals(0, module.trailLength);
    }
}
