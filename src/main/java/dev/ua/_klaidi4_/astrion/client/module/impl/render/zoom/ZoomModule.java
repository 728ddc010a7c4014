/*
 * Keeps a zoom factor from settings and a scroll offset that moves by 0.5 per scroll event while
 * the action bind is held. Other code reads both values through the getters, and only
 * resetScrollOffset brings the offset back to zero.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.zoom;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;

public class ZoomModule extends Module {

    final ZoomSettings settings;
    /**
     * Accumulates in 0.5 steps and is not clamped anywhere in this class.
     */
    private double scrollOffset = 0.0;

    public ZoomModule() {
        super("Zoom", "desc.zoom", Categories.RENDER, "\uf06e");
        settings = new ZoomSettings(this);
        setDefaultEnabled(true);
        setKeyCode(67);
    }

    @Override
    public void onDisable() {
        super.onDisable();
    }

    public double getZoomFactor() {
        return settings.factor.getValue().doubleValue();
    }

    public boolean isActionKeyHeld() {
        // -1 and 0 both mean "no key bound"
        if (settings.actionBind.getKey() == -1 || settings.actionBind.getKey() == 0) return false;
        // Any failure from the platform key query counts as not held, so onScroll never throws
        // from here.
        try {
            return AstrionEngine.getInstance().getPlatform().isKeyDown(settings.actionBind.getKey());
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void onScroll(double amount) {
        if (isEnabled() && isActionKeyHeld()) {
            // Math.signum makes each step independent of magnitude: amounts of 3.0 or 0.2 both add
            // 0.5, a negative amount subtracts 0.5, and zero adds nothing.
            scrollOffset += 0.5 * Math.signum(amount);
        }
    }

    @Override
    public boolean isToggleable() {
        return true;
    }

    public double getScrollOffset() {
        return scrollOffset;
    }

    public void resetScrollOffset() {
        scrollOffset = 0.0;
    }
}
