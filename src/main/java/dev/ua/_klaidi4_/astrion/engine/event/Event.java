/*
 * Base for all events, holding a cancel flag; cancel() only sets it when a subclass overrides
 * isCancellable to return true.
 */
package dev.ua._klaidi4_.astrion.engine.event;

public abstract class Event {
    private boolean cancelled = false;

    public void cancel() {
        if (isCancellable()) {
            this.cancelled = true;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCancellable() {
        return false;
    }
}
