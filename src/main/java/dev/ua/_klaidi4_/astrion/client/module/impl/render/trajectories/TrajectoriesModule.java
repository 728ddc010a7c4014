package dev.ua._klaidi4_.astrion.client.module.impl.render.trajectories;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;

public class TrajectoriesModule extends Module {

    public static TrajectoriesModule instance;
    final TrajectoriesSettings settings;

    /**
     * Shared across threads, hence the concurrent map; keyed by an integer id with one point list
     * per entry.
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
        PROJECTILE_TRAILS.clear();
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    /**
     * Each static getter falls back to a fixed default when no instance exists; these match the
     * settings defaults except line width, which is 2.5 here against 4.0 in the settings.
     */
    public static int getColor() {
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
