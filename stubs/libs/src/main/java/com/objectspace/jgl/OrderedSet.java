// Stand-in for the ObjectSpace JGL class OrderedSet: a set kept in the order of its
// BinaryPredicate ("less than"). Two elements neither of which is less than the other
// are duplicates; duplicates are dropped unless the set is told to allow them.
// Only the members this project calls.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class OrderedSet {
    private final ArrayList<Object> items = new ArrayList<>();
    private final BinaryPredicate less;
    private final boolean allowDuplicates;

    /** Ordered by the elements' natural order (Comparable), without duplicates. */
    public OrderedSet() {
        this((a, b) -> ((Comparable) a).compareTo(b) < 0);
    }

    public OrderedSet(BinaryPredicate less) {
        this(less, false);
    }

    public OrderedSet(BinaryPredicate less, boolean allowDuplicates) {
        this.less = less;
        this.allowDuplicates = allowDuplicates;
    }

    /** Inserts object after every element not greater than it; a duplicate is dropped
        (the element already there stays) unless duplicates are allowed. */
    public void add(Object object) {
        int i = items.size();
        while (i > 0 && less.execute(object, items.get(i - 1)))
            i--;
        if (allowDuplicates || i == 0 || less.execute(items.get(i - 1), object))
            items.add(i, object);
    }

    public Enumeration elements() {
        return Collections.enumeration(items);
    }

    /** Equal when the other set holds equal elements in the same order. */
    public boolean equals(Object o) {
        return o instanceof OrderedSet && items.equals(((OrderedSet) o).items);
    }

    public int hashCode() {
        return items.hashCode();
    }

    public String toString() {
        return "OrderedSet" + items;
    }
}
