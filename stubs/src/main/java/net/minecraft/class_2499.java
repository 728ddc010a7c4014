// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** NBT list (values typed as in class_2487). */
public class class_2499 {
    public final List<Object> values = new ArrayList<>();

    /** The compound at the index, or an empty compound. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public int size() { return values.size(); }

    @Override
    public boolean equals(Object o) { return o instanceof class_2499 other && values.equals(other.values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
