// Stand-in for the missing part of the com.ixvevio charting library: interface IHlDataSeries, a high-low series that can be changed.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IHlDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IHlDataSeriesValues<TX, TY>, IXyDataSeries<TX, TY> {
    void append(TX x, TY y, TY high, TY low);

    void append(Iterable<TX> xs, Iterable<TY> ys, Iterable<TY> hs, Iterable<TY> ls);

    void append(TX[] xs, TY[] ys, TY[] hs, TY[] ls);

    void append(IValues<TX> xs, IValues<TY> ys, IValues<TY> hs, IValues<TY> ls);

    void update(int index, TY y, TY high, TY low);

    void update(int startIndex, Iterable<TY> ys, Iterable<TY> hs, Iterable<TY> ls);

    void update(int startIndex, TY[] ys, TY[] hs, TY[] ls);

    void update(int startIndex, IValues<TY> ys, IValues<TY> hs, IValues<TY> ls);

    void insert(int index, TX x, TY y, TY high, TY low);

    void insertRange(int startIndex, Iterable<TX> xs, Iterable<TY> ys, Iterable<TY> hs, Iterable<TY> ls);

    void insertRange(int startIndex, TX[] xs, TY[] ys, TY[] hs, TY[] ls);

    void insertRange(int startIndex, IValues<TX> xs, IValues<TY> ys, IValues<TY> hs, IValues<TY> ls);
}
