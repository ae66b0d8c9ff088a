// Stand-in for the missing part of the com.ixvevio charting library: interface IXyyDataSeries, an X-Y-Y1 series that can be changed.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IXyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyyDataSeriesValues<TX, TY> {
    void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values);

    void append(TX xValue, TY yValue, TY y1Value);

    void append(TX[] xValues, TY[] yValues, TY[] y1Values);

    void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values);

    void removeAt(int index);

    void removeRange(int startIndex, int items);

    void updateXyy1At(int index, TX xValue, TY yValue, TY y1Value);

    void updateXAt(int index, TX xValue);

    void updateYAt(int index, TY yValue);

    void updateY1At(int index, TY y1Value);

    void updateRangeXyy1At(int startIndex, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values);

    void updateRangeXAt(int startIndex, Iterable<TX> xValues);

    void updateRangeYAt(int startIndex, Iterable<TY> yValues);

    void updateRangeY1At(int startIndex, Iterable<TY> y1Values);

    void updateRangeXyy1At(int startIndex, TX[] xValues, TY[] yValues, TY[] y1Values);

    void updateRangeXAt(int startIndex, TX[] xValues);

    void updateRangeYAt(int startIndex, TY[] yValues);

    void updateRangeY1At(int startIndex, TY[] y1Values);

    void updateRangeXyy1At(int startIndex, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values);

    void updateRangeXAt(int startIndex, IValues<TX> xValues);

    void updateRangeYAt(int startIndex, IValues<TY> yValues);

    void updateRangeY1At(int startIndex, IValues<TY> y1Values);

    void insert(int index, TX xValue, TY yValue, TY y1Value);

    void insertRange(int startIndex, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values);

    void insertRange(int startIndex, TX[] xValues, TY[] yValues, TY[] y1Values);

    void insertRange(int startIndex, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values);
}
