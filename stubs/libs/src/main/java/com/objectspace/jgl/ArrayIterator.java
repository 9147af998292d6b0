// Stand-in for the ObjectSpace JGL class ArrayIterator: an enumeration over an Array
// that can also read the element at its position without moving (get).
package com.objectspace.jgl;

import java.util.Enumeration;

public class ArrayIterator implements Enumeration {
    private final Array array;
    private int index;

    ArrayIterator(Array array, int index) {
        this.array = array;
        this.index = index;
    }

    public boolean hasMoreElements() {
        return index < array.size();
    }

    public Object nextElement() {
        return array.at(index++);
    }

    /** The element at the current position. */
    public Object get() {
        return array.at(index);
    }
}
