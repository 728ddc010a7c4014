// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * NBT compound: named values. Value types and their NBT type ids: Byte 1, Short 2, Integer 3, Long 4, Float 5,
 * Double 6, byte[] 7, String 8, class_2499 (list) 9, class_2487 (compound) 10, int[] 11, long[] 12.
 */
public class class_2487 {
    public final Map<String, Object> values = new LinkedHashMap<>();

    /** The list under the key if its elements have the given type id, else an empty list. */
    public class_2499 method_10554(String key, int elementType) {
        if (values.get(key) instanceof class_2499 list) {
            boolean match = true;
            for (Object element : list.values) match &= typeOf(element) == elementType;
            if (match) return list;
        }
        return new class_2499();
    }

    /** The number under the key as a byte, 0 if absent. */
    public byte method_10571(String key) { return values.get(key) instanceof Number n ? n.byteValue() : 0; }

    /** Whether the key holds a value of the given type id. */
    public boolean method_10573(String key, int type) { return values.containsKey(key) && typeOf(values.get(key)) == type; }

    static int typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof byte[]) return 7;
        if (value instanceof String) return 8;
        if (value instanceof class_2499) return 9;
        if (value instanceof class_2487) return 10;
        if (value instanceof int[]) return 11;
        if (value instanceof long[]) return 12;
        return 0;
    }

    /**
     * Arrays (types 7, 11, 12) compare by identity here. The game compares their contents.
     */
    @Override
    public boolean equals(Object o) { return o instanceof class_2487 other && values.equals(other.values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
