/*
 * Like RenderHudEvent but with no renderer, carrying only final frame delta and screen size; it
 * cannot be cancelled.
 */
package dev.ua._klaidi4_.astrion.engine.event.impl;

import dev.ua._klaidi4_.astrion.engine.event.Event;

public class RenderHudItemsEvent extends Event {
    public final float delta;
    public final float screenWidth;
    public final float screenHeight;

    public RenderHudItemsEvent(float delta, float screenWidth, float screenHeight) {
        this.delta = delta;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
