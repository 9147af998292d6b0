// Stand-in for the ObjectSpace JGL interface BinaryPredicate: a test on two objects,
// used as a "less than" ordering by OrderedSet and Sorting.
package com.objectspace.jgl;

public interface BinaryPredicate {
    boolean execute(Object first, Object second);
}
