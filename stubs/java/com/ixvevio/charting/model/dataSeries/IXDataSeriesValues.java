// Stand-in for the missing part of the com.ixvevio charting library: interface IXDataSeriesValues, a series read through its X column.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISmartList;

public interface IXDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataSeries<TX, TY> {
    ISmartList<TX> getXValues();
}
