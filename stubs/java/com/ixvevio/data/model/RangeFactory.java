// Stand-in for the missing part of the com.ixvevio charting library: creates and copies ranges for the value types the data series and axes use.
package com.ixvevio.data.model;

import java.util.Date;

public final class RangeFactory {
    private RangeFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> IRange<T> newRange(Class<T> type) {
        if (type == Double.class) {
            return (IRange<T>) new DoubleRange();
        } else if (type == Integer.class) {
            return (IRange<T>) new IndexRange();
        } else if (type == Date.class) {
            return (IRange<T>) new DateRange();
        }
        throw new UnsupportedOperationException("No range type for " + type);
    }

    public static <T extends Comparable<T>> IRange<T> newRange(Class<T> type, T min, T max) {
        final IRange<T> range = newRange(type);
        range.setMinMax(min, max);
        return range;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> IRange<T> clone(IRange<T> range) {
        final IRange<T> copy;
        if (range instanceof DoubleRange) {
            copy = (IRange<T>) new DoubleRange();
        } else if (range instanceof IndexRange) {
            copy = (IRange<T>) new IndexRange();
        } else if (range instanceof DateRange) {
            copy = (IRange<T>) new DateRange();
        } else {
            throw new UnsupportedOperationException("Cannot copy " + range);
        }
        copy.setMinMax(range.getMin(), range.getMax());
        return copy;
    }
}
