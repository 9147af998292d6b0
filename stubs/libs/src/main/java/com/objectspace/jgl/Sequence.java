// Stand-in for the ObjectSpace JGL interface Sequence: a container whose elements
// are reached by index. Only the members this project calls.
package com.objectspace.jgl;

public interface Sequence extends Container {
    Object at(int index);
    void put(int index, Object object);
    void pushBack(Object object);
    void clear();
}
