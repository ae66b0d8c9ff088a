// Stand-in for the missing part of the com.ixvevio charting library: class
// NumericRangeCalculationHelper, which unions the X or Y data ranges of the series on the
// axis's surface that use the axis's id. The maximum range is the data range widened by GrowBy.
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;

import java.util.Map;

public class NumericRangeCalculationHelper<T extends Comparable<T>> implements IRangeCalculationHelper<T> {
    private IAxis axis;

    @Override
    public void attachTo(IAxis axis) {
        this.axis = axis;
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public IRange<T> getDataRange(boolean forceCacheUpdate) {
        // If no non-empty series matches, the result is a copy of the visible range;
        // forceCacheUpdate is ignored.
        final IRange<T> result = RangeFactory.clone((IRange<T>) axis.getVisibleRange());
        boolean found = false;
        final IIxveVioSurface surface = axis.getParentSurface();
        if (surface != null) {
            for (IRenderableSeries series : surface.getRenderableSeries()) {
                final IDataSeries dataSeries = series.getDataSeries();
                if (dataSeries == null || dataSeries.getCount() == 0) continue;
                final String axisId = axis.isXAxis() ? series.getXAxisId() : series.getYAxisId();
                // A series with a null axis id counts for every axis.
                if (axisId != null && !axisId.equals(axis.getAxisId())) continue;
                final IRange range = axis.isXAxis() ? dataSeries.getXRange() : dataSeries.getYRange();
                if (!found) {
                    result.setMinMaxDouble(range.getMinAsDouble(), range.getMaxAsDouble());
                    found = true;
                } else {
                    result.setMinMaxDouble(Math.min(result.getMinAsDouble(), range.getMinAsDouble()), Math.max(result.getMaxAsDouble(), range.getMaxAsDouble()));
                }
            }
        }
        return result;
    }

    @Override
    public IRange<T> getMaximumRange(boolean forceCacheUpdate) {
        final IRange<T> range = getDataRange(forceCacheUpdate);
        final IRange<Double> growBy = axis.getGrowBy();
        if (growBy != null) {
            final double min = range.getMinAsDouble();
            final double max = range.getMaxAsDouble();
            final double diff = max - min;
            // Data 0 to 10 with GrowBy 0.1 and 0.2 gives -1 to 12.
            range.setMinMaxDouble(min - diff * growBy.getMin(), max + diff * growBy.getMax());
        }
        return range;
    }

    /**
     * The Y data range over all points; the X window is not applied.
     */
    @Override
    public IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xCoordCalcs) {
        return getMaximumRange(false);
    }

    @Override
    public void onDataRangeChanged() {
    }
}
