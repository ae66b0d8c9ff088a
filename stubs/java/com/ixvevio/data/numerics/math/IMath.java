// Stand-in for the missing part of the com.ixvevio charting library: interface IMath, arithmetic
// on the boxed value types that data series use.
package com.ixvevio.data.numerics.math;

public interface IMath<T extends Comparable<T>> {
    T getMinValue();

    T getMaxValue();

    T getZeroValue();

    T fromDouble(double value);

    double toDouble(T value);

    T inc(T value);

    T add(T a, T b);

    T mult(T value, int factor);

    T min(T a, T b);

    T max(T a, T b);

    int compare(T a, T b);
}
