// Stand-in for the ObjectSpace JGL algorithms class Sorting: sorts a Sequence in place.
// Only the members this project calls.
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Sequence;

public final class Sorting {
    private Sorting() {
    }

    /** Stable in-place sort; less tells whether its first argument goes before its second. */
    public static void sort(Sequence sequence, BinaryPredicate less) {
        for (int i = 1; i < sequence.size(); i++) {
            Object o = sequence.at(i);
            int j = i;
            for (; j > 0 && less.execute(o, sequence.at(j - 1)); j--)
                sequence.put(j, sequence.at(j - 1));
            sequence.put(j, o);
        }
    }
}
