// Stand-in for the missing part of the com.ixvevio charting library: interface IHlDataSeriesValues, a series read through its X, Y, high and low columns.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IHlDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyDataSeriesValues<TX, TY> {
    ISciList<TY> getHighValues();

    ISciList<TY> getLowValues();
}
