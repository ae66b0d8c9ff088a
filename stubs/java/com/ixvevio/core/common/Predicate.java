// Stand-in for the missing part of the com.ixvevio charting library: a yes/no test on one item.
package com.ixvevio.core.common;

public interface Predicate<T> {
    boolean select(T item);
}
