// Stand-in for the missing part of the com.ixvevio charting library: interface IOhlcDataSeriesValues, a series read through its X, open, high, low and close columns.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IOhlcDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXDataSeriesValues<TX, TY> {
    ISciList<TY> getOpenValues();

    ISciList<TY> getHighValues();

    ISciList<TY> getLowValues();

    ISciList<TY> getCloseValues();
}
