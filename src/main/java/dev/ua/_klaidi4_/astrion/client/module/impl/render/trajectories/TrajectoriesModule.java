/*
 * Tracks recent positions of every class_1676 entity in the client's world, keyed by entity id, in
 * a static map that other code can read while the module runs. onTick appends one position per
 * entity per tick and trims each list to the trail length. It also drops the entries of entities
 * no longer present, and clears the map when there is no world or trails are off. The static
 * getters read the settings through instance and fall back to fixed values when no module exists.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.trajectories;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

public class TrajectoriesModule extends Module {

    public static TrajectoriesModule instance;
    final TrajectoriesSettings settings;

    /**
     * Each list runs from oldest to newest, because onTick appends at the end and trims from index
     * 0; the map is concurrent, but the lists inside are plain ArrayLists.
     */
    public static final Map<Integer, List<class_243>> PROJECTILE_TRAILS = new ConcurrentHashMap<>();

    public TrajectoriesModule() {
        super(
                "Trajectories",
                "desc.trajectories",
                Categories.RENDER,
                "\uf05b"
        );

        setDefaultEnabled(false);
        setKeyCode(-1);

        settings = new TrajectoriesSettings(this);
        instance = this;
    }

    @Override
    public void onDisable() {
        // Clears the map so stale trails are not drawn once the module is re-enabled.
        PROJECTILE_TRAILS.clear();
    }

    /**
     * Records where each projectile in the world is this tick, keeping the last getTrailLength()
     * positions; projectiles that left the world are dropped. A projectile that stopped keeps
     * adding its resting position, so its trail shrinks into it.
     */
    @Override
    public void onTick() {
        class_638 world = class_310.method_1551().field_1687;
        // Also clears when the trails setting is off, so turning it off discards all history.
        if (world == null || !isTrails()) {
            PROJECTILE_TRAILS.clear();
            return;
        }
        // Ids seen this tick, used below to prune the map.
        Set<Integer> present = new HashSet<>();
        for (class_1297 entity : world.method_18112()) {
            if (!(entity instanceof class_1676)) continue;
            present.add(entity.method_5628());
            List<class_243> trail = PROJECTILE_TRAILS.computeIfAbsent(entity.method_5628(), id -> new ArrayList<>());
            // The loop that follows trims from the front, so with length 30 a 31st entry removes
            // the oldest; lowering the setting removes several entries in one tick.
            trail.add(entity.method_19538());
            while (trail.size() > getTrailLength()) trail.remove(0);
        }
        // Removing ids from the key set also removes their map entries.
        PROJECTILE_TRAILS.keySet().retainAll(present);
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static int getColor() {
        // Falls back to 0xFF00FFFF, the same as the color setting's first number.
        return instance != null ? instance.settings.color.getValue() : 0xFF00FFFF;
    }

    public static float getLineWidth() {
        return instance != null ? instance.settings.lineWidth.getValue().floatValue() : 2.5f;
    }

    public static boolean isGlow() {
        return instance != null && instance.settings.glow.getValue();
    }

    public static boolean isTrails() {
        return instance != null && instance.settings.trails.getValue();
    }

    public static int getTrailLength() {
        return instance != null ? instance.settings.trailLength.getValue().intValue() : 30;
    }
}
