// Stand-in for the ObjectSpace JGL class HashSet: a set of objects by equals/hashCode.
// Only the members this project calls.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;

public class HashSet implements Container, java.io.Serializable {
    private final LinkedHashSet<Object> items = new LinkedHashSet<>();

    /** Adds object unless an equal one is there already. */
    public void add(Object object) {
        items.add(object);
    }

    public void remove(Object object) {
        items.remove(object);
    }

    public int size() {
        return items.size();
    }

    /** Enumerates a snapshot, so the set may change while it is walked. */
    public Enumeration elements() {
        return Collections.enumeration(new ArrayList<>(items));
    }

    public void clear() {
        items.clear();
    }
}
