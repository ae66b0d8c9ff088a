// Stand-in for the missing part of the com.ixvevio charting library: interface
// IRangeCalculationHelper, which works out an axis's data and maximum ranges from the series
// drawn against it.
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;

import java.util.Map;

public interface IRangeCalculationHelper<T extends Comparable<T>> extends IAttachable<IAxis> {
    IRange<T> getDataRange(boolean forceCacheUpdate);

    IRange<T> getMaximumRange(boolean forceCacheUpdate);

    IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xCoordCalcs);

    void onDataRangeChanged();
}
