// Stand-in for the missing part of the com.ixvevio charting library: interface
// IDataSeriesObserver, told after every change to a data series.
package com.ixvevio.charting.model.dataSeries;

public interface IDataSeriesObserver {
    void onDataSeriesChanged(IDataSeries<?, ?> dataSeries, int dataSeriesUpdate);
}
