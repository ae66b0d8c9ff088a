// Stand-in for the missing part of the com.ixvevio charting library: a min/max pair of comparable values with change observers.
package com.ixvevio.data.model;

public interface IRange<T extends Comparable<T>> {
    T getMin();

    T getMax();

    void setMin(T min);

    void setMax(T max);

    void setMinMax(T min, T max);

    void setMinMaxDouble(double min, double max);

    double getMinAsDouble();

    double getMaxAsDouble();

    T getDiff();

    boolean getIsDefined();

    boolean getIsMinMaxValid();

    boolean getIsZero();

    void set(IRange<T> other);

    void clipTo(IRange<T> maximumRange);

    void clipTo(IRange<T> maximumRange, RangeClipMode clipMode);

    void union(IRange<T> other);

    void union(T min, T max);

    void addRangeChangeObserver(IRangeChangeObserver<T> observer);

    void removeRangeChangeObserver(IRangeChangeObserver<T> observer);
}
