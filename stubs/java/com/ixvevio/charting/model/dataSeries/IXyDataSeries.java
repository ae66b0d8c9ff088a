// Stand-in for the missing part of the com.ixvevio charting library: interface IXyDataSeries, an X-Y series that can be changed.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IXyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyDataSeriesValues<TX, TY> {
    void append(TX x, TY y);

    void append(Iterable<TX> xValues, Iterable<TY> yValues);

    void append(TX[] xValues, TY[] yValues);

    void append(IValues<TX> xValues, IValues<TY> yValues);

    void updateXyAt(int index, TX x, TY y);

    void updateXAt(int index, TX x);

    void updateYAt(int index, TY y);

    void updateRangeXyAt(int startIndex, Iterable<TX> newXValues, Iterable<TY> newYValues);

    void updateRangeXAt(int startIndex, Iterable<TX> newXValues);

    void updateRangeYAt(int startIndex, Iterable<TY> newYValues);

    void updateRangeXyAt(int startIndex, TX[] newXValues, TY[] newYValues);

    void updateRangeXAt(int startIndex, TX[] newXValues);

    void updateRangeYAt(int startIndex, TY[] newYValues);

    void updateRangeXyAt(int startIndex, IValues<TX> newXValues, IValues<TY> newYValues);

    void updateRangeXAt(int startIndex, IValues<TX> newXValues);

    void updateRangeYAt(int startIndex, IValues<TY> newYValues);

    void insert(int index, TX x, TY y);

    void insertRange(int startIndex, Iterable<TX> newXValues, Iterable<TY> newYValues);

    void insertRange(int startIndex, TX[] newXValues, TY[] newYValues);

    void insertRange(int startIndex, IValues<TX> newXValues, IValues<TY> newYValues);

    void removeAt(int index);

    void removeRange(int startIndex, int count);
}
