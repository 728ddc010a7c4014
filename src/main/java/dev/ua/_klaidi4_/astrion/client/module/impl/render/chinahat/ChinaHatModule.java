package dev.ua._klaidi4_.astrion.client.module.impl.render.chinahat;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

/**
 * Renders a cone-shaped hat on the player's head; the accessors expose its
 * size, position and colours.
 */
public class ChinaHatModule extends Module {

    /**
     * This field is public and mutable, and it is reassigned by every constructor call.
     */
    public static ChinaHatModule instance;

    /** Set to {@code true} while the hat is being drawn on an inventory preview entity. */
    public static boolean isRenderingInventoryEntity = false;

    final ChinaHatSettings settings;

    public ChinaHatModule() {
        super("ChinaHat", "desc.chinahat", Categories.RENDER, "\uf007");
        setDefaultEnabled(false);
        setKeyCode(-1);
        settings = new ChinaHatSettings(this);
        instance = this;
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    /**
     * These are instance getters, unlike the static accessors of the other modules, so callers
     * need instance to be non-null.
     */
    public float getRadius() {
        return settings.radius.getValue().floatValue();
    }

    public float getHeight() {
        return settings.height.getValue().floatValue();
    }

    public int getColor() {
        // The value is returned as ARGB including alpha; whether Rainbow replaces it is left to
        // the caller.
        return settings.color.getValue();
    }

    public boolean isRainbow() {
        return settings.rainbow.getValue();
    }

    public float getRainbowSpeed() {
        return settings.rainbowSpeed.getValue().floatValue();
    }

    public boolean isLines() {
        return settings.lines.getValue();
    }

    public int getLinesColor() {
        return settings.linesColor.getValue();
    }

    /**
     * Vertical offset of the hat position (-2.0 - 1.0).
     */
    public float getPositionY() {
        return settings.positionY.getValue().floatValue();
    }

    /**
     * Width of the hat's lines (0.1 - 5.0).
     */
    public float getLineWidth() {
        return settings.lineWidth.getValue().floatValue();
    }
}
