// Stand-in for the missing part of the com.ixvevio charting library: enum DataSeriesType.
package com.ixvevio.charting.model.dataSeries;

public enum DataSeriesType {
    Heatmap, Hl, Ohlc, Xy, Xyy, Xyz
}
