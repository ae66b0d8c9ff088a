// Stand-in for the missing part of the com.ixvevio charting library: interface IXyDataSeriesValues, a series read through its X and Y columns.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IXyDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXDataSeriesValues<TX, TY> {
    ISciList<TY> getYValues();
}
