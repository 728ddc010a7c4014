package dev.ua._klaidi4_.astrion.engine.gui;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;

/**
 * Base of every widget. Positions are absolute screen coordinates; a parent never offsets its
 * children.
 */
public abstract class Component {
    /**
     * Seconds a full hover fade takes in updateHover.
     */
    private static final float HOVER_FADE_SECONDS = 0.15f;

    /**
     * Absolute screen coordinates; children are not placed relative to their parent.
     */
    protected float x;
    protected float y;
    protected float width;
    protected float height;
    /**
     * 0 when the pointer is away and 1 when it has rested on the component; set by updateHover.
     */
    protected float hoverProgress;
    private long lastHoverUpdate;
    private boolean visible = true;

    public Component(float x, float y, float width, float height) {
        // Assigned directly: subclasses use setPosition and setSize as re-layout hooks, and their
        // fields are not ready during this constructor.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract void render(Renderer renderer, int mouseX, int mouseY, float delta);

    public void onUpdate(float delta, int mouseX, int mouseY) {}

    public void onMouseClick(double mouseX, double mouseY, int button) {}

    public void onMouseRelease(double mouseX, double mouseY, int button) {}

    public void onMouseDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {}

    public void onScroll(double mouseX, double mouseY, double amount) {}

    public void onKeyPress(int keyCode, int scanCode, int modifiers) {}

    public void onCharTyped(char c) {}

    /**
     * Edges count as inside.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Moves hoverProgress toward 1 while the pointer is over the component and toward 0 otherwise,
     * by the wall-clock time since the previous call.
     */
    protected void updateHover(int mouseX, int mouseY) {
        long now = System.nanoTime();
        // The first call assumes one 60 fps frame. Longer gaps are capped at 0.1 s, so after a
        // stall progress moves at most two thirds of the way in one call. At 60 fps each step is
        // about 0.11, and a full fade takes about 9 frames.
        float elapsed = lastHoverUpdate == 0 ? 1f / 60f : Math.min(0.1f, (now - lastHoverUpdate) / 1_000_000_000f);
        lastHoverUpdate = now;
        float step = elapsed / HOVER_FADE_SECONDS;
        if (isMouseOver(mouseX, mouseY)) {
            hoverProgress = Math.min(1f, hoverProgress + step);
        } else {
            hoverProgress = Math.max(0f, hoverProgress - step);
        }
    }

    public float getHoverProgress() {
        return hoverProgress;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Always true here; subclasses override this to report a disabled state.
     */
    public boolean isEnabled() {
        return true;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Subclasses override setPosition and setSize to re-lay out. setX, setY and setBounds all go
     * through them, so an override also sees those calls.
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setX(float x) {
        // Routed through setPosition so the re-layout hook runs.
        setPosition(x, this.y);
    }

    public void setY(float y) {
        setPosition(this.x, y);
    }

    public void setBounds(float x, float y, float width, float height) {
        // Position before size: the setSize hook sees the new position.
        setPosition(x, y);
        setSize(width, height);
    }
}
