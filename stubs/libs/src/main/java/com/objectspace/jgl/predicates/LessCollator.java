// Stand-in for the ObjectSpace JGL predicate LessCollator: orders objects by their
// toString() under a Collator.
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;
import java.text.Collator;

public class LessCollator implements BinaryPredicate {
    private final Collator collator;

    public LessCollator(Collator collator) {
        this.collator = collator;
    }

    public boolean execute(Object first, Object second) {
        return collator.compare(first.toString(), second.toString()) < 0;
    }
}
