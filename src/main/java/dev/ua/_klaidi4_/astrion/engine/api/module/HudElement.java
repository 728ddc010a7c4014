/*
 * Holds the on-screen placement of one HUD element as three number settings, for horizontal and
 * vertical position in percent and for scale. It converts the percentages to pixel coordinates for
 * a given screen and element size. updateBounds records the last rectangle in the public last
 * fields, and the element also carries an active flag and a parent HudModule.
 */
package dev.ua._klaidi4_.astrion.engine.api.module;

import dev.ua._klaidi4_.astrion.engine.module.HudModule;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

public class HudElement {
    private final String name;
    private final NumberSetting posX;
    private final NumberSetting posY;
    private final NumberSetting scale;
    /**
     * Written by updateBounds and public, so they hold whatever rectangle was stored last.
     */
    public float lastX, lastY, lastW, lastH;
    private boolean active = true;
    private HudModule parent;

    public HudElement(String name, String nameKey, double defaultX, double defaultY) {
        this.name = name;
        // Setting keys use the lower-cased name, so elements named Clock and clock would share
        // keys. The shown name is translated from nameKey on every getName call.
        this.posX = new NumberSetting("pos_x_" + name.toLowerCase(), "desc.hud.pos_x", defaultX, 0, 100, 0.1) {
            public String getName() { return Translator.get(nameKey) + " X"; }
        };
        this.posY = new NumberSetting("pos_y_" + name.toLowerCase(), "desc.hud.pos_y", defaultY, 0, 100, 0.1) {
            public String getName() { return Translator.get(nameKey) + " Y"; }
        };
        // Scale defaults to 1.0 and ranges from 0.1 to 5.0 in steps of 0.1.
        this.scale = new NumberSetting("scale_" + name.toLowerCase(), "desc.hud.scale", 1.0, 0.1, 5.0, 0.1) {
            public String getName() { return Translator.get(nameKey) + " " + Translator.get("name.hud.scale"); }
        };
    }

    /**
     * Maps 0 to 100 percent onto the free space so the element stays on screen. With a screen of
     * 800, an element of 200 and posX at 50, the result is 600 * 0.5 = 300, and at 100 the right
     * edge meets the screen edge.
     */
    public float getPixelX(float screenWidth, float elementWidth) {
        if (posX == null) {
            return 0.0f;
        }
        return (screenWidth - elementWidth) * (posX.getValue().floatValue() / 100.0f);
    }

    public float getPixelY(float screenHeight, float elementHeight) {
        if (posY == null) {
            return 0.0f;
        }
        return (screenHeight - elementHeight) * (posY.getValue().floatValue() / 100.0f);
    }

    public void updateBounds(float x, float y, float w, float h) {
        this.lastX = x;
        this.lastY = y;
        this.lastW = w;
        this.lastH = h;
    }

    public String getName() {
        return name;
    }

    public NumberSetting getPosX() {
        return posX;
    }

    public NumberSetting getPosY() {
        return posY;
    }

    public NumberSetting getScale() {
        return scale;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public HudModule getParent() {
        return parent;
    }

    public void setParent(HudModule parent) {
        this.parent = parent;
    }
}
