// Stand-in for the ObjectSpace JGL class Array: a growable sequence of objects.
// Only the members this project calls.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

/**
 * Keeps the elements in an ArrayList, so at, put and insert with an index out of range throw that
 * list's IndexOutOfBoundsException. The copy constructor takes its own copy of the elements, and
 * equality and hashing follow the element list.
 */
public class Array implements Sequence, java.io.Serializable {
    private final ArrayList<Object> items;

    public Array() {
        items = new ArrayList<>();
    }

    /** An array of size nulls. */
    public Array(int size) {
        this(size, null);
    }

    /** An array of size copies of object. */
    public Array(int size, Object object) {
        items = new ArrayList<>(Collections.nCopies(size, object));
    }

    public Array(Object[] objects) {
        items = new ArrayList<>(Arrays.asList(objects));
    }

    public Array(Array array) {
        items = new ArrayList<>(array.items);
    }

    public int size() {
        return items.size();
    }

    public ArrayIterator elements() {
        return new ArrayIterator(this, 0);
    }

    public void clear() {
        items.clear();
    }

    public Object at(int index) {
        return items.get(index);
    }

    public void put(int index, Object object) {
        items.set(index, object);
    }

    public void add(Object object) {
        items.add(object);
    }

    public void pushBack(Object object) {
        items.add(object);
    }

    public void pushFront(Object object) {
        items.add(0, object);
    }

    public void insert(int index, Object object) {
        items.add(index, object);
    }

    /** Removes every element equal to object. */
    public void remove(Object object) {
        items.removeIf(o -> Objects.equals(o, object));
    }

    public boolean contains(Object object) {
        return items.contains(object);
    }

    public boolean equals(Object o) {
        return o instanceof Array && items.equals(((Array) o).items);
    }

    public int hashCode() {
        return items.hashCode();
    }

    public String toString() {
        return "Array" + items;
    }
}
