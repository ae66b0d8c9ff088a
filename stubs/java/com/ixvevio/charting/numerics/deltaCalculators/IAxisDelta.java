// Stand-in for the missing part of the com.ixvevio charting library: the major and minor tick spacing of an axis.
package com.ixvevio.charting.numerics.deltaCalculators;

public interface IAxisDelta<T extends Comparable<T>> {
    T getMajorDelta();

    T getMinorDelta();
}
