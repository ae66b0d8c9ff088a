// Stand-in for the missing part of the com.ixvevio charting library: listener told when a range's min or max changes (propertyMask: 1 = min, 2 = max).
package com.ixvevio.data.model;

public interface IRangeChangeObserver<T extends Comparable<T>> {
    void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int propertyMask);
}
