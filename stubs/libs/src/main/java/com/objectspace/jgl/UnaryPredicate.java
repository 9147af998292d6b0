// Stand-in for the ObjectSpace JGL interface UnaryPredicate: a test on one object.
package com.objectspace.jgl;

public interface UnaryPredicate {
    boolean execute(Object object);
}
