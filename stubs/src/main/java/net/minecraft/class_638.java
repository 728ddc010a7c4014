// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The client's world: the entities in it. */
public class class_638 extends class_1937 {
    public final List<class_1297> entities = new ArrayList<>();

    public class_638(class_5321<class_1937> key) {
        super(key);
    }

    public Iterable<class_1297> method_18112() { return entities; }

    /** Entities other than the given one whose box meets the given box. */
    public List<class_1297> method_8335(Object except, class_238 box) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities) {
            class_238 b = e.method_5829();
            // Touching boxes count here; the game's box test is strict and also leaves out
            // spectators.
            if (e != except && b.field_1323 <= box.field_1320 && b.field_1320 >= box.field_1323 && b.field_1322 <= box.field_1325
                    && b.field_1325 >= box.field_1322 && b.field_1321 <= box.field_1324 && b.field_1324 >= box.field_1321) {
                found.add(e);
            }
        }
        return found;
    }

    /** The entity with this id, or null. */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.method_5628() == id) return e;
        }
        return null;
    }

    /** Plays a sound at a position; the stand-in plays nothing. */
    public void method_8486(double x, double y, double z, SoundEvent sound, class_3419 category, float volume, float pitch, boolean useDistance) {
    }

    /** World properties. */
    public static class class_5271 {
    }
}
