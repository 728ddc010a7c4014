/*
 * Registers the item physics render module and exposes its rotation speed and scale through static
 * getters that read the most recently constructed instance.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.itemphysics;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class ItemPhysicsModule extends Module {
    public static ItemPhysicsModule instance;

    final ItemPhysicsSettings settings = new ItemPhysicsSettings(this);

    public ItemPhysicsModule() {
        super("ItemPhysics", "desc.itemphysics", Categories.RENDER, "\uf54c");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    /**
     * Does not check isEnabled, so a disabled module still returns the stored value; only a null
     * instance gives the 1.0 fallback, which matches the setting's starting value.
     */
    public static float getRotateSpeed() {
        return instance != null ? (float) instance.settings.rotateSpeed.getValue().doubleValue() : 1.0f;
    }

    public static float getScale() {
        return instance != null ? (float) instance.settings.scale.getValue().doubleValue() : 1.0f;
    }
}
