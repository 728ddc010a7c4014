/*
 * Holds the in-memory waypoint list and keeps it in step with a waypoints.json file in the active
 * profile folder, written by Gson as pretty-printed JSON. init must run first: it moves a
 * waypoints.json found in the root folder into profiles/global and registers a profile-load
 * listener that points the file at the new profile and reloads it. Until a profile loads, file is
 * null and both load and save do nothing. Adding or removing a waypoint rewrites the whole list to
 * disk straight away.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class WaypointManager {
    private final List<Waypoint> waypoints = new ArrayList<>();

    private File file;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public void init(File astrionDir) {
        File oldFile = new File(astrionDir, "waypoints.json");
        if (oldFile.exists()) {
            File globalDir = new File(astrionDir, "profiles/global");
            if (!globalDir.exists()) globalDir.mkdirs();
            oldFile.renameTo(new File(globalDir, "waypoints.json"));
            AstrionLogger.modInfo("Migrated waypoints.json to global profile");
        }

        // Each profile load switches the target file and replaces the list contents with that
        // profile's waypoints.
        ConfigManager.onProfileLoaded.add((Consumer<File>) profileDir -> {
            this.file = new File(profileDir, "waypoints.json");
            load();
        });
    }

    public void load() {
        // If the profile has no file yet, the list starts empty.
        if (file == null) return;
        if (!file.exists()) { waypoints.clear(); return; }
        // The list is cleared before parsing, so an unreadable file leaves it empty and only a
        // stack trace is printed.
        waypoints.clear();

        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<List<Waypoint>>() {}.getType();
            List<Waypoint> loaded = gson.fromJson(reader, type);
            // Gson returns null for an empty document, in which case the list stays empty.
            if (loaded != null) {
                waypoints.addAll(loaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        if (file == null) return;
        // Overwrites the file with the full current list on every call.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(waypoints, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addWaypoint(Waypoint wp) {
        waypoints.add(wp);
        save();
    }

    public void removeWaypoint(Waypoint wp) {
        waypoints.remove(wp);
        save();
    }

    public List<Waypoint> getWaypoints() {
        // Returns the live list, not a copy; the list screen iterates it directly, and callers
        // that change it must call save themselves.
        return waypoints;
    }

    public List<Waypoint> getWaypointsForDimension(String dimension) {
        // Matches the dimension exactly but ignores case, and returns a new list, so changes to
        // the result do not touch the stored waypoints.
        return waypoints.stream()
                .filter(w -> w.getDimension().equalsIgnoreCase(dimension))
                .collect(Collectors.toList());
    }
}
