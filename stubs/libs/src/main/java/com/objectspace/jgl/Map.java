// Stand-in for the ObjectSpace JGL class Map: keys mapped to values, in the order
// they were first added. Its elements are Pair(key, value) entries.
// Only the members this project calls.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

public class Map implements java.io.Serializable {
    protected final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();

    public Object get(Object key) {
        return entries.get(key);
    }

    /** Maps key to value, replacing any value it had. */
    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    /** Maps key to value only if key has no value yet. */
    public void add(Object key, Object value) {
        entries.putIfAbsent(key, value);
    }

    /** A snapshot of the entries, each a Pair(key, value). */
    public Enumeration elements() {
        ArrayList<Object> pairs = new ArrayList<>();
        entries.forEach((k, v) -> pairs.add(new Pair(k, v)));
        return Collections.enumeration(pairs);
    }

    public void clear() {
        entries.clear();
    }
}
