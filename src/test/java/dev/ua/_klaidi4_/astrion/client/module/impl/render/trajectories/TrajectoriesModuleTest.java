/*
 * Puts an arrow in the world with Trajectories on and a trail length of 5, moves it along x for 8
 * ticks, and checks the static PROJECTILE_TRAILS map, keyed by the arrow's method_5628 value: it
 * keeps the arrow's last positions, drops them once the arrow leaves the world, and records
 * nothing while the trails setting is off.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.trajectories;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import java.util.List;

import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class TrajectoriesModuleTest {

    @Test
    void recordsTheLastPositionsOfEachProjectileInTheWorld() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        TrajectoriesModule module = (TrajectoriesModule) AstrionEngine.getInstance().getModuleManager().get("Trajectories").orElseThrow();
        module.setEnabled(true);
        module.settings.trailLength.setValue(5.0);
        class_1676 arrow = new class_1676(client.field_1687);
        client.field_1687.entities.add(arrow);

        for (int i = 1; i <= 8; i++) {
            arrow.x = i;
            GameHost.tick(client);
        }
        List<class_243> trail = TrajectoriesModule.PROJECTILE_TRAILS.get(arrow.method_5628());
        // Eight positions from 1 to 8 with 5 kept leave 4 to 8, oldest first.
        assertEquals(List.of(4.0, 5.0, 6.0, 7.0, 8.0), trail.stream().map(p -> p.field_1352).toList());
        // Only projectiles are recorded, not the player.
        assertEquals(1, TrajectoriesModule.PROJECTILE_TRAILS.size());

        client.field_1687.entities.remove(arrow);
        GameHost.tick(client);
        assertTrue(TrajectoriesModule.PROJECTILE_TRAILS.isEmpty());

        // The arrow comes back with trails switched off, so the next tick must not add its entry
        // again.
        client.field_1687.entities.add(arrow);
        module.settings.trails.setValue(false);
        GameHost.tick(client);
        assertTrue(TrajectoriesModule.PROJECTILE_TRAILS.isEmpty());
    }
}
