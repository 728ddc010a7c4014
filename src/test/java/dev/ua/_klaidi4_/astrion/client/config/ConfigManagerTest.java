/*
 * Checks that profile switching and saving follow the host's join and disconnect events, reading
 * the JSON files on disk under the temporary game directory to see what was saved. One game is
 * started and one world joined before any test, and every test then shares that client, the config
 * folder and the module states. For this reason each test ends by switching back to "global" and
 * undoing the module and setting changes it made. The join helper sets the client's server info
 * before firing the join, so the join handlers see the address under test.
 */
package dev.ua._klaidi4_.astrion.client.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.binds.BindsModule;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.binds.Macro;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints.Waypoint;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints.WaypointManager;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints.WaypointsModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.ServerInfo;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * ConfigManager on the temporary game directory, driven by the host's join and disconnect events.
 */
class ConfigManagerTest {
    /**
     * Single started client shared by every test; join() replaces its serverInfo before each
     * simulated join.
     */
    static class_310 client;
    /**
     * Config root that json() and the file checks resolve their relative paths against.
     */
    static Path astrion;

    @BeforeAll
    static void start() throws Exception {
        // The game must be started before the config folder path can be resolved, and the first
        // join then runs once before any test changes profiles.
        client = TestGame.start();
        astrion = TestGame.gameDir.resolve("astrion");
        GameHost.joinWorld(client);
    }

    static Module module(String name) {
        // orElseThrow fails the test at once when no module has that name, rather than surfacing
        // later as a null.
        return AstrionEngine.getInstance().getModuleManager().get(name).orElseThrow();
    }

    static JsonObject json(String file) throws Exception {
        // Reads the file as written on disk, so the assertions check what was saved and not just
        // memory state; a missing file or a non-object top level throws.
        return JsonParser.parseString(Files.readString(astrion.resolve(file))).getAsJsonObject();
    }

    static void join(String address) {
        // A null address clears serverInfo, so the join has no address to match against any
        // profile's linked IPs.
        client.serverInfo = address == null ? null : new ServerInfo(address, null);
        GameHost.joinWorld(client);
    }

    @Test
    void joiningAServerLoadsTheProfileLinkedToItsAddressAndGlobalOtherwise() {
        // With false as the third argument the active profile stays where it is and the joins
        // below choose it; the later tests pass true and then see the new profile's state.
        ConfigManager.createProfile("pvp", "PvP", false);
        // The link is added only in memory, which is enough for the lookup done on join.
        ConfigManager.getAllProfiles().stream().filter(p -> p.id.equals("pvp")).findFirst().orElseThrow()
                .linkedIps.add("play.example.net");

        // The address is given in upper case but still selects "pvp", so the match ignores case.
        join("PLAY.example.net");
        assertEquals("pvp", ConfigManager.activeProfileId);
        // An address no profile links to falls back to "global".
        join("other.example.org");
        assertEquals("global", ConfigManager.activeProfileId);

        // With auto-switch off, joining changes nothing.
        ConfigManager.autoApplyServerConfig.setValue(false);
        join("play.example.net");
        assertEquals("global", ConfigManager.activeProfileId);
        // Restores auto-switch, and join(null) leaves the client with no server address for the
        // tests that follow.
        ConfigManager.autoApplyServerConfig.setValue(true);
        join(null);
    }

    @Test
    void disconnectingSavesTheActiveProfile() throws Exception {
        // Makes global the active profile, so the disconnect save lands in profiles/global.
        ConfigManager.switchProfile("global");
        module("AutoSprint").setEnabled(true);
        // Calls every registered Fabric disconnect listener directly, as a real disconnect would.
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(client.networkHandler, client));
        assertTrue(json("profiles/global/modules.json").getAsJsonObject("AutoSprint").get("enabled").getAsBoolean());
        // Undone and saved again so the global file does not keep AutoSprint on for later tests.
        module("AutoSprint").setEnabled(false);
        ConfigManager.save();
    }

    @Test
    void sideFilesFollowTheActiveProfile() throws Exception {
        ConfigManager.switchProfile("global");
        BindsModule binds = BindsModule.instance;
        // Starts from an empty macro list, so the later comparison against a single "/spawn" is
        // exact.
        binds.getMacros().clear();
        binds.addMacro(new Macro(71, "/spawn", false, 0));
        WaypointManager waypoints = ((WaypointsModule) module("Waypoints")).manager;
        waypoints.addWaypoint(new Waypoint("Base", 0, 64, 0, "minecraft:overworld", 0, "\uf024"));
        // Passing true switches to the new profile, which must reset both side lists instead of
        // carrying them over.
        ConfigManager.createProfile("side", "Side", true);
        assertTrue(binds.getMacros().isEmpty(), "a new profile starts without the last one's macros");
        assertTrue(waypoints.getWaypoints().isEmpty(), "nor its waypoints");
        binds.addMacro(new Macro(72, "/home", false, 0));
        // Adding a macro writes it to the active profile's own folder straight away.
        assertTrue(Files.readString(astrion.resolve("profiles/side/macros.json")).contains("/home"));

        ConfigManager.switchProfile("global");
        // Switching back reloads global's side files, so only its own macro is present, and
        // likewise for "side" below.
        assertEquals(List.of("/spawn"), binds.getMacros().stream().map(Macro::getCommand).collect(Collectors.toList()));
        ConfigManager.switchProfile("side");
        assertEquals(List.of("/home"), binds.getMacros().stream().map(Macro::getCommand).collect(Collectors.toList()));
        ConfigManager.switchProfile("global");
    }

    @Test
    void clientSettingsAreSharedByEveryProfileAndOldSingleFileProfilesBecomeFolders() throws Exception {
        ConfigManager.switchProfile("global");
        // CustomMenu is one of the shared client settings, so its state lives in
        // client_settings.json and not in a profile's modules.json.
        module("CustomMenu").setEnabled(false);
        ConfigManager.createProfile("other", "Other", true);
        assertFalse(module("CustomMenu").isEnabled());
        assertFalse(json("client_settings.json").getAsJsonObject("modules").getAsJsonObject("CustomMenu").get("enabled").getAsBoolean());
        assertTrue(json("client_settings.json").has("autoApplyServerConfig"));
        // The new profile's module file leaves out the shared setting entirely.
        assertFalse(json("profiles/other/modules.json").has("CustomMenu"));
        module("CustomMenu").setEnabled(true);
        ConfigManager.switchProfile("global");

        // Old single-file format: metadata and module states in one JSON object directly under
        // profiles.
        Files.writeString(astrion.resolve("profiles/legacy.json"),
                "{\"metadata\": {\"displayName\": \"Legacy\", \"ips\": [\"old.example.net\"]}, \"modules\": {\"AutoSprint\": {\"enabled\": true}}}");
        // The start-up step again, now with an old single-file profile in the folder.
        ConfigManager.init();
        // Migration removes the old file and writes its metadata into a profiles/legacy folder.
        assertFalse(Files.exists(astrion.resolve("profiles/legacy.json")));
        assertEquals("Legacy", json("profiles/legacy/metadata.json").get("displayName").getAsString());
        ConfigManager.switchProfile("legacy");
        // The module state from the old file survives the migration.
        assertTrue(module("AutoSprint").isEnabled());
        ConfigManager.switchProfile("global");
    }

    @Test
    void loadingAProfileWithNoFolderKeepsTheSharedSettingsAndANameOfDotsMakesNoProfile() throws Exception {
        ConfigManager.switchProfile("global");
        module("CustomMenu").setEnabled(false);
        // Writes CustomMenu as off to client_settings.json, and the in-memory value is changed
        // below without saving.
        ConfigManager.save();
        // Not saved, as at start-up, when the defaults are in memory.
        module("CustomMenu").setEnabled(true);
        // "fresh" has no folder, yet the shared settings are read back from disk (off) rather than
        // the in-memory value being written out over them.
        ConfigManager.load("fresh");
        assertFalse(module("CustomMenu").isEnabled());
        assertFalse(json("client_settings.json").getAsJsonObject("modules").getAsJsonObject("CustomMenu").get("enabled").getAsBoolean());
        module("CustomMenu").setEnabled(true);
        ConfigManager.switchProfile("global");

        // ".." would name the client folder itself, which deleting the profile would wipe.
        ConfigManager.createProfile("..", "Up", true);
        // The ".." name is rejected: the active profile stays global and no such profile is
        // listed.
        assertEquals("global", ConfigManager.activeProfileId);
        assertTrue(ConfigManager.getAllProfiles().stream().noneMatch(p -> p.id.equals("..")));
    }
}
