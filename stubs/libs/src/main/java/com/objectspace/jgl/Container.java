// Stand-in for the ObjectSpace JGL interface Container: a collection of objects.
// Only the members this project calls.
package com.objectspace.jgl;

import java.util.Enumeration;

public interface Container {
    int size();
    Enumeration elements();
}
