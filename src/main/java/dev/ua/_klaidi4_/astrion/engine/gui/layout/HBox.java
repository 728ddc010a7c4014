/*
 * Lays children out left to right in one row: each visible child is placed at the running x and
 * stretched to the box's height, and the cursor then moves on by the child's width plus the gap.
 * Adding, removing, moving or resizing the box reruns updateLayout at once, and so does changing
 * its spacing or auto-size, so the children's positions never wait for a separate call.
 */
package dev.ua._klaidi4_.astrion.engine.gui.layout;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

public class HBox extends Container {
    private Float customSpacing = null;
    private boolean autoSize = true;

    public HBox(float x, float y, float height) {
        super(x, y, 0, height);
    }

    public HBox setSpacing(float spacing) { this.customSpacing = spacing; updateLayout(); return this; }
    public HBox setAutoSize(boolean autoSize) { this.autoSize = autoSize; updateLayout(); return this; }

    @Override public void addChild(Component c) { super.addChild(c); updateLayout(); }
    @Override public void removeChild(Component c) { super.removeChild(c); updateLayout(); }
    @Override public void setPosition(float x, float y) { super.setPosition(x, y); updateLayout(); }
    @Override public void setSize(float width, float height) { super.setSize(width, height); updateLayout(); }

    /**
     * Example: with x=10, spacing 4 and widths 50 and 30, the children land at 10 and 64 and the
     * width becomes 98-10-4=84. The trailing gap is dropped, and if no child is visible the
     * negative result is clamped to 0.
     */
    public void updateLayout() {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float spacing = customSpacing != null ? customSpacing : (float)c.spacing;
        float currentX = x;
        for (Component child : children) {
            if (!child.isVisible()) continue;
            child.setPosition(currentX, y);
            child.setSize(child.getWidth(), height);
            currentX += child.getWidth() + spacing;
        }
        if (autoSize) {
            this.width = currentX - x;
            if (!children.isEmpty()) this.width -= spacing;
            this.width = Math.max(0, this.width);
        }
    }
}
