/*
 * Exposes seven number settings for translation, scale and rotation through static getters.
 * Without an instance, each getter returns a neutral value: 0 for translation and rotation, and 1
 * for scale. The module keeps no state of its own beyond its settings.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.viewmodel;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class ViewModelModule extends Module {

    /**
     * Set in the constructor; every getter below checks it for null before reading the settings.
     */
    public static ViewModelModule instance;
    final ViewModelSettings settings;

    public ViewModelModule() {
        super(
                "ViewModel",
                "desc.viewmodel",
                Categories.RENDER,
                "\uf6de"
        );

        setDefaultEnabled(false);
        setKeyCode(-1);

        settings = new ViewModelSettings(this);
        instance = this;
    }

    /**
     * The getters check only that an instance exists, not whether the module is enabled.
     */
    public static float getTranslateX() {
        return instance != null ? instance.settings.translateX.getValue().floatValue() : 0.0f;
    }

    public static float getTranslateY() {
        return instance != null ? instance.settings.translateY.getValue().floatValue() : 0.0f;
    }

    public static float getTranslateZ() {
        return instance != null ? instance.settings.translateZ.getValue().floatValue() : 0.0f;
    }

    public static float getScale() {
        return instance != null ? instance.settings.scale.getValue().floatValue() : 1.0f;
    }

    public static float getRotateX() {
        return instance != null ? instance.settings.rotateX.getValue().floatValue() : 0.0f;
    }

    public static float getRotateY() {
        return instance != null ? instance.settings.rotateY.getValue().floatValue() : 0.0f;
    }

    public static float getRotateZ() {
        return instance != null ? instance.settings.rotateZ.getValue().floatValue() : 0.0f;
    }
}
