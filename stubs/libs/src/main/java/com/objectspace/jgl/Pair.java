// Stand-in for the ObjectSpace JGL class Pair: two public objects with value equality.
// Only the members this project calls.
package com.objectspace.jgl;

import java.util.Objects;

public class Pair implements java.io.Serializable {
    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object o) {
        return o instanceof Pair && Objects.equals(first, ((Pair) o).first)
            && Objects.equals(second, ((Pair) o).second);
    }

    public int hashCode() {
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }
}
