package dev.ua._klaidi4_.astrion.screen;

/**
 * Optional hook for engine screens to render the 3D entity layer after 2D NanoVG rendering.
 *
 * Coordinates passed are in the engine's logical (scaled) space.
 */
public interface EntityLayerHost {
    /**
     * Called once per frame after the 2D pass, with the frame delta in seconds clamped to
     * 0.001..0.1.
     */
    void renderEntityLayer(int mouseX, int mouseY, float delta);
}
