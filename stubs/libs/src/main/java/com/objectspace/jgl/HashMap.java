// Stand-in for the ObjectSpace JGL class HashMap: a Map whose elements are its values.
// Only the members this project calls.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class HashMap extends Map {
    /** A snapshot of the values. */
    public Enumeration elements() {
        return Collections.enumeration(new ArrayList<>(entries.values()));
    }
}
