// Stand-in for Fabric API, not its code.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_304;

/** Registers the mod's key bindings. */
public final class KeyBindingHelper {
    private static final List<class_304> KEYS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 key) {
        // Repeats are kept here; Fabric API throws on a repeated binding or id.
        KEYS.add(key);
        return key;
    }

    /** The registered bindings, for the host to hand key events to (read-only). */
    public static List<class_304> registered() { return Collections.unmodifiableList(KEYS); }
}
