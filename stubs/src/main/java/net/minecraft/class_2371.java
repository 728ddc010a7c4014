// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;

/** Fixed-size list whose slots start at a default value. */
public class class_2371<E> extends AbstractList<E> {
    private final Object[] elements;

    private class_2371(Object[] elements) {
        this.elements = elements;
    }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        Object[] elements = new Object[size];
        Arrays.fill(elements, defaultValue);
        return new class_2371<>(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) { return (E) elements[index]; }

    @Override
    public E set(int index, E element) {
        // Null is stored here. The game rejects a null element.
        E old = get(index);
        elements[index] = element;
        return old;
    }

    @Override
    public int size() { return elements.length; }
}
