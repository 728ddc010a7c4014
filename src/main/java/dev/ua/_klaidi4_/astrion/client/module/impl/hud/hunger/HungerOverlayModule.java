/*
 * Declares a HUD-category module, disabled by default with key code -1, that draws extra hunger
 * information. The constructor stores itself in the static instance so the static getters can
 * answer without a reference. Each getter returns a fixed fallback while no instance exists.
 * render only forwards to HungerOverlayUI.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hunger;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_329;
import net.minecraft.class_332;

public class HungerOverlayModule extends Module {

    public static HungerOverlayModule instance;

    /**
     * This field initialiser runs after the super constructor, and its constructor appends the
     * four settings to this module's list.
     */
    final HungerOverlaySettings settings = new HungerOverlaySettings(this);

    public HungerOverlayModule() {
        super("HungerOverlay", "desc.hungeroverlay", Categories.HUD, "\uf2e7");
        setDefaultEnabled(false);
        setKeyCode(-1);
        // Each new construction overwrites instance, so the static getters read the most recently
        // created module.
        instance = this;
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static String getStyle() {
        // The fallback "Classic" matches none of the three style checks in HungerOverlayUI, so it
        // draws the saturation icons on the base row at full alpha.
        return instance != null ? instance.settings.style.getValue() : "Classic";
    }

    public static boolean isShowSaturation() {
        return instance != null && instance.settings.saturation.getValue();
    }

    public static boolean isShowPreview() {
        return instance != null && instance.settings.preview.getValue();
    }

    public static int getSatColor() {
        return instance != null ? instance.settings.satColor.getValue() : 0xFFFFD700;
    }


    public static void render(class_329 hud, class_332 context, int scaledWidth, int scaledHeight) {
        HungerOverlayUI.render(hud, context, scaledWidth, scaledHeight);
    }
}
