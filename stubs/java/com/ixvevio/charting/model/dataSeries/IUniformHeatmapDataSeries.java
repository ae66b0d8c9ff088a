// Stand-in for the missing part of the com.ixvevio charting library: interface IUniformHeatmapDataSeries, a heatmap grid that can be changed.
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;
import java.util.List;

public interface IUniformHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends IUniformHeatmapDataSeriesValues<TX, TY, TZ> {
    void setStartX(TX value);

    void setStepX(TX value);

    void setStartY(TY value);

    void setStepY(TY value);

    void updateZAt(int xIndex, int yIndex, TZ value);

    void updateZValues(IValues<TZ> zValues);

    void updateZValues(List<TZ> zValues);

    void updateZValues(TZ[] zValues);

    void updateRangeZAt(int xIndex, int yIndex, IValues<TZ> zValues);

    void updateRangeZAt(int xIndex, int yIndex, List<TZ> zValues);

    void updateRangeZAt(int xIndex, int yIndex, TZ[] zValues);
}
