// Stand-in for the missing part of the com.ixvevio charting library: interface IXyyDataSeriesValues, a series read through its X, Y and Y1 columns.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IXyyDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXDataSeriesValues<TX, TY> {
    ISciList<TY> getYValues();

    ISciList<TY> getY1Values();
}
