/*
 * A hold-to-look camera module. Ticks and disabling are handed to FreeLookLogic, which sets the
 * static active flag and the saved yaw and pitch. getDistance exposes the configured distance
 * through the last constructed instance.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.freelook;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class FreeLookModule extends Module {

    public static boolean active = false;
    public static float cameraYaw = 0;
    public static float cameraPitch = 0;

    /**
     * The settings field is initialised before logic and before the constructor body runs, so the
     * logic can read settings as soon as onTick is called.
     */
    final FreeLookSettings settings = new FreeLookSettings(this);
    private final FreeLookLogic logic = new FreeLookLogic(this);

    private static FreeLookModule instance;

    public FreeLookModule() {
        super("FreeLook", "desc.freelook", Categories.RENDER, "\uF030");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    /**
     * Falls back to 4.0 when no instance exists, the same as the setting's starting value.
     */
    public static double getDistance() {
        return instance != null ? instance.settings.distance.getValue().doubleValue() : 4.0;
    }

    @Override
    public boolean isToggleable() {
        return true;
    }

    @Override
    public void onDisable() {
        logic.onDisable();
    }

    @Override
    public void onTick() {
        logic.onTick();
    }
}
