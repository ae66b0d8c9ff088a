// Stand-in for the missing part of the com.ixvevio charting library: interface IOhlcDataSeries, an OHLC series that can be changed.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IOhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IOhlcDataSeriesValues<TX, TY> {
    void append(TX x, TY open, TY high, TY low, TY close);

    void append(Iterable<TX> xValues, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues);

    void append(TX[] xValues, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues);

    void append(IValues<TX> xValues, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues);

    void update(int index, TY open, TY high, TY low, TY close);

    void update(int index, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close);

    void update(int index, TY[] open, TY[] high, TY[] low, TY[] close);

    void update(int index, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close);

    void insert(int index, TX x, TY open, TY high, TY low, TY close);

    void insertRange(int startIndex, Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close);

    void insertRange(int startIndex, TX[] x, TY[] open, TY[] high, TY[] low, TY[] close);

    void insertRange(int startIndex, IValues<TX> x, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close);

    void removeAt(int index);

    void removeRange(int startIndex, int count);
}
