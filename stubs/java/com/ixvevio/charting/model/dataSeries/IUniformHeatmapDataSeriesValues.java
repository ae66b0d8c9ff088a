// Stand-in for the missing part of the com.ixvevio charting library: interface IUniformHeatmapDataSeriesValues, a heatmap grid read through its Z values.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IUniformHeatmapDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends IDataSeries<TX, TY> {
    int getXSize();

    int getYSize();

    ISciList<TZ> getZValues();

    TX getStartX();

    TX getStepX();

    TY getStartY();

    TY getStepY();

    TX getXValueAt(int xCoord);

    TY getYValueAt(int yCoord);

    TZ getZValueAt(int xCoord, int yCoord);

    int getXIndex(int index);

    int getYIndex(int index);

    int getZIndex(int xCoord, int yCoord);
}
