/*
 * Stacks children top to bottom in one column, mirroring HBox: each visible child gets the box's x
 * and full width, and the y cursor moves down by the child's height plus the gap. Every mutator
 * reruns updateLayout immediately, so the layout is already current when the call returns.
 */
package dev.ua._klaidi4_.astrion.engine.gui.layout;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

public class VBox extends Container {

    private Float customSpacing = null;
    private boolean autoSize = true;

    public VBox(float x, float y, float width) {
        super(x, y, width, 0);
    }

    public VBox setSpacing(float spacing) {
        this.customSpacing = spacing;
        updateLayout();
        return this;
    }

    public VBox setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
        updateLayout();
        return this;
    }

    @Override
    public void addChild(Component c) {
        super.addChild(c);
        updateLayout();
    }

    @Override
    public void removeChild(Component c) {
        super.removeChild(c);
        updateLayout();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updateLayout();
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        updateLayout();
    }

    /**
     * Spacing falls back to the engine's shared UIConstants value, which is read on each call.
     * With autoSize, the height becomes the stacked extent minus the trailing gap, so heights 20
     * and 30 with gap 5 give 55. Hidden children take no room but still count for isEmpty, so a
     * column of only hidden children clamps to 0.
     */
    public void updateLayout() {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float spacing = customSpacing != null ? customSpacing : (float) c.spacing;

        float currentY = y;
        for (Component child : children) {
            if (!child.isVisible()) continue;

            child.setPosition(x, currentY);
            child.setSize(width, child.getHeight());

            currentY += child.getHeight() + spacing;
        }

        if (autoSize) {
            this.height = currentY - y;
            if (!children.isEmpty()) this.height -= spacing;
            this.height = Math.max(0, this.height);
        }
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);
    }
}
