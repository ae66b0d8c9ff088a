// Stand-in for the missing part of the com.ixvevio charting library: interface ISciList, a list
// of boxed values that the data series keep as columns.
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;

public interface ISciList<T extends Comparable<T>> {
    int size();

    boolean isEmpty();

    T get(int index);

    void set(int index, T value);

    void add(T value);

    void add(int index, T value);

    void addRange(Iterable<T> values);

    void addRange(T[] values);

    void addRange(IValues<T> values);

    void addRange(int index, Iterable<T> values);

    void addRange(int index, T[] values);

    void addRange(int index, IValues<T> values);

    void setRange(int index, Iterable<T> values);

    void setRange(int index, T[] values);

    void setRange(int index, IValues<T> values);

    void remove(int index);

    void removeRange(int startIndex, int count);

    void clear();

    void setSize(int size);

    T getMinimum();

    T getMaximum();

    void getMinMax(IRange<T> range);

    void getMinMax(int start, int end, IRange<T> range);

    void getMinMaxPositive(int start, int end, IRange<T> range);

    /**
     * Writes the values at the given indices into dest as doubles.
     */
    void getDoubleValues(DoubleValues dest, IntegerValues indices);
}
