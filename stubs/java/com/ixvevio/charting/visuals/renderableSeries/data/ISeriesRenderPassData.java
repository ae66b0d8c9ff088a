// Stand-in for the missing part of the com.ixvevio charting library: interface
// ISeriesRenderPassData, the data a renderable series prepares for one draw.
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IDisposable;

import java.util.concurrent.locks.ReadWriteLock;

public interface ISeriesRenderPassData extends IDisposable {
    ReadWriteLock getLock();

    ICoordinateCalculator getXCoordinateCalculator();

    ICoordinateCalculator getYCoordinateCalculator();

    Size getViewportSize();

    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();

    boolean isVerticalChart();

    boolean isValid();

    boolean isValidForUpdate(IDataSeries<?, ?> currentDataSeries, ICoordinateCalculator xCalc, ICoordinateCalculator yCalc);

    void onBeginDataUpdate(ICoordinateCalculator xCoordCalc, ICoordinateCalculator yCoordCalc, Size viewportSize);

    void onEndDataUpdate(boolean isDataSortedAscending, boolean isDataEvenlySpaced);

    int pointsCount();

    void clear();
}
