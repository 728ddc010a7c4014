/*
 * Adds a waypoint through the Waypoints module, then builds a second WaypointManager on the
 * astrion folder of the test game directory and reloads the active profile, expecting the
 * waypoint's fields back. Finding it under an upper-case dimension name shows that dimension
 * lookup ignores case.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WaypointManagerTest {

    @Test
    void waypointsSurviveASaveAndAProfileReload() throws Exception {
        TestGame.start();
        WaypointsModule module = (WaypointsModule) AstrionEngine.getInstance().getModuleManager().get("Waypoints").get();
        module.manager.addWaypoint(new Waypoint("Base", 10.5, 64, -3, "minecraft:the_nether", 0xFF00FF00, "\uf024"));

        WaypointManager reloaded = new WaypointManager();
        reloaded.init(TestGame.gameDir.resolve("astrion").toFile());
        ConfigManager.load(ConfigManager.activeProfileId);

        assertEquals(1, reloaded.getWaypoints().size());
        Waypoint wp = reloaded.getWaypoints().get(0);
        assertEquals("Base", wp.getName());
        assertEquals(10.5, wp.getX());
        assertEquals(-3, wp.getZ());
        assertEquals(0xFF00FF00, wp.getColor());
        assertEquals("\uf024", wp.getIcon());
        assertEquals(1, reloaded.getWaypointsForDimension("MINECRAFT:THE_NETHER").size());
    }
}
