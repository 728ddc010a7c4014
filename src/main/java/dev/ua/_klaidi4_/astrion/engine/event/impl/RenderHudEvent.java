/*
 * Event carrying the renderer, frame delta and screen size for HUD drawing; all fields are final,
 * and it cannot be cancelled because isCancellable is not overridden.
 */
package dev.ua._klaidi4_.astrion.engine.event.impl;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Event;

public class RenderHudEvent extends Event {
    public final Renderer renderer;
    public final float delta;
    public final float screenWidth;
    public final float screenHeight;

    public RenderHudEvent(Renderer renderer, float delta, float screenWidth, float screenHeight) {
        this.renderer = renderer;
        this.delta = delta;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
