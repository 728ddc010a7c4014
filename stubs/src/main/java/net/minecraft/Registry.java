// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Registry (the type of class_7923's fields): entries and their ids, in registration order. */
public class Registry<T> implements Iterable<T> {
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    /** Adds the entry under the id and returns it. */
    public <V extends T> V register(class_2960 id, V entry) {
        // A repeated entry just takes the new id here; the game throws on duplicates.
        ids.put(entry, id);
        return entry;
    }

    /** Id of the entry, or null if it is not registered. */
    public class_2960 method_10221(T entry) { return ids.get(entry); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableSet(ids.keySet()).iterator(); }
}
