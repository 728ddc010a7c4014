// Stand-in for Fabric API, not its code.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An event: its listeners, in the order they were registered. */
public class Event<T> {
    /**
     * There is no invoker() as in Fabric API; the host calls each listener itself.
     */
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** The listeners, for the host to call (read-only). */
    public List<T> listeners() { return Collections.unmodifiableList(listeners); }
}
