// Stand-in for the missing part of the com.ixvevio charting library: the shared IRange logic: storing min/max, union, clipping and telling observers about changes.
package com.ixvevio.data.model;

import java.util.ArrayList;
import java.util.List;

public abstract class RangeBase<T extends Comparable<T>> implements IRange<T> {
    private final List<IRangeChangeObserver<T>> observers = new ArrayList<IRangeChangeObserver<T>>();
    private T min;
    private T max;

    protected RangeBase(T min, T max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final T getMin() {
        return min;
    }

    @Override
    public final T getMax() {
        return max;
    }

    @Override
    public final void setMin(T min) {
        setMinMax(min, this.max);
    }

    @Override
    public final void setMax(T max) {
        setMinMax(this.min, max);
    }

    @Override
    public final void setMinMax(T newMin, T newMax) {
        final T oldMin = min;
        final T oldMax = max;
        min = newMin;
        max = newMax;
        final int mask = (equal(oldMin, newMin) ? 0 : 1) | (equal(oldMax, newMax) ? 0 : 2);
        if (mask != 0) {
            for (IRangeChangeObserver<T> observer : new ArrayList<IRangeChangeObserver<T>>(observers)) {
                observer.onRangeChanged(oldMin, oldMax, newMin, newMax, mask);
            }
        }
    }

    private static <T> boolean equal(T a, T b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean getIsDefined() {
        return min != null && max != null;
    }

    @Override
    public final boolean getIsMinMaxValid() {
        return getIsDefined() && min.compareTo(max) <= 0;
    }

    @Override
    public final boolean getIsZero() {
        return getIsDefined() && min.compareTo(max) == 0;
    }

    @Override
    public final void set(IRange<T> other) {
        setMinMax(other.getMin(), other.getMax());
    }

    @Override
    public final void clipTo(IRange<T> maximumRange) {
        clipTo(maximumRange, RangeClipMode.MinMax);
    }

    @Override
    public final void clipTo(IRange<T> maximumRange, RangeClipMode clipMode) {
        T newMin = min;
        T newMax = max;
        if (newMin.compareTo(maximumRange.getMin()) < 0) {
            newMin = maximumRange.getMin();
        }
        if (newMax.compareTo(maximumRange.getMax()) > 0) {
            newMax = maximumRange.getMax();
        }
        if (newMin.compareTo(newMax) > 0) {
            newMin = maximumRange.getMin();
            newMax = maximumRange.getMax();
        }
        setMinMax(newMin, newMax);
    }

    @Override
    public final void union(IRange<T> other) {
        union(other.getMin(), other.getMax());
    }

    @Override
    public final void union(T otherMin, T otherMax) {
        final T newMin = min == null || (otherMin != null && otherMin.compareTo(min) < 0) ? otherMin : min;
        final T newMax = max == null || (otherMax != null && otherMax.compareTo(max) > 0) ? otherMax : max;
        setMinMax(newMin, newMax);
    }

    @Override
    public final void addRangeChangeObserver(IRangeChangeObserver<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public final void removeRangeChangeObserver(IRangeChangeObserver<T> observer) {
        observers.remove(observer);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        final RangeBase<?> other = (RangeBase<?>) o;
        return equal(min, other.min) && equal(max, other.max);
    }

    @Override
    public int hashCode() {
        return (min == null ? 0 : min.hashCode()) * 31 + (max == null ? 0 : max.hashCode());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{min=" + min + ", max=" + max + "}";
    }
}
