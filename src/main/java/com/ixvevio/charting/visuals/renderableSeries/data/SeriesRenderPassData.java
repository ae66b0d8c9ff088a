/*
 * Shared state of one render pass: coordinate calculators, viewport size, visible data index
 * range, data-ordering flags, a validity flag and a read-write lock. An update runs
 * isValidForUpdate, which fills xPointRange, then onBeginDataUpdate, which stores the calculators
 * and viewport. Then onEndDataUpdate records the flags, sets validity and, only when valid, has
 * the subclass compute screen coordinates. onEndDataUpdate reads both calculators, so it needs
 * onBeginDataUpdate first. clear and dispose both reset the calculators, range and validity.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.data.model.IndexRange;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class SeriesRenderPassData extends DisposableBase implements ISeriesRenderPassData {

    /**
     * Exposed through getLock. This class never acquires it itself.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private boolean dataSortedAscending;
    private boolean dataEvenlySpaced;
    private boolean valid;

    protected Size viewportSize;

    protected ICoordinateCalculator xCoordCalc;
    protected ICoordinateCalculator yCoordCalc;

    public final IndexRange xPointRange = new IndexRange();

    @Override
    public final ReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final ICoordinateCalculator getYCoordinateCalculator() {
        return yCoordCalc;
    }

    @Override
    public final ICoordinateCalculator getXCoordinateCalculator() {
        return xCoordCalc;
    }

    @Override
    public final Size getViewportSize() {
        return viewportSize;
    }

    @Override
    public final boolean isDataSortedAscending() {
        return dataSortedAscending;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataEvenlySpaced;
    }

    @Override
    public final boolean isVerticalChart() {
        // Needs an X calculator, so it only works between onBeginDataUpdate and the next clear or
        // dispose.
        return !this.xCoordCalc.isHorizontalAxisCalculator();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isValidForUpdate(IDataSeries<?, ?> currentDataSeries, ICoordinateCalculator xCalc, ICoordinateCalculator yCalc)
    {
        currentDataSeries.getIndicesXRange(xPointRange, xCalc);

        // On a category axis the range is widened by one index each side and clamped to
        // 0..count-1. For example, 5..9 in 20 points gives 4..10, while 0..19 stays 0..19. The
        // update always proceeds.
        if(xCalc.isCategoryAxisCalculator())
        {
            int min = Math.max(xPointRange.getMin().intValue() - 1, 0);
            int max = Math.min(xPointRange.getMax().intValue() + 1, currentDataSeries.getCount() - 1);
            xPointRange.setMinMax(min, max);
            return true;
        }
        else
        {
            // On other axes the update proceeds only if the data series found a defined index
            // range for the visible X values.
            return xPointRange.getIsDefined();
        }
    }

    @Override
    public void onBeginDataUpdate(ICoordinateCalculator xCoordCalc, ICoordinateCalculator yCoordCalc, Size viewportSize) {
        this.xCoordCalc = xCoordCalc;
        this.yCoordCalc = yCoordCalc;
        this.viewportSize = viewportSize;
    }

    @Override
    public void onEndDataUpdate(boolean isDataSortedAscending, boolean isDataEvenlySpaced) {
        this.dataSortedAscending = isDataSortedAscending;
        this.dataEvenlySpaced = isDataEvenlySpaced;

        int pointsCount = pointsCount();

        // Valid data needs at least one point and more than one pixel along each axis. For
        // example, a viewport 1 pixel high makes the data invalid and skips coordinate conversion.
        this.valid = pointsCount > 0 && this.xCoordCalc.getViewportDimension() > 1 && this.yCoordCalc.getViewportDimension() > 1;

        if (this.valid)
        updateCoords(pointsCount);
    }

    @Override
    public void clear() {
        reset();
    }

    @Override
    public void dispose() {
        reset();
    }

    private void reset() {
        xCoordCalc = null;
        yCoordCalc = null;
        // Both ends set to -1 is the reset state, which the next isValidForUpdate overwrites.
        xPointRange.setMinMax(-1, -1);
        valid = false;
    }

    /**
     * Subclasses convert their first length values to screen coordinates. This is called only when
     * the pass is valid, with the count from pointsCount.
     */
    protected abstract void updateCoords(int length);
}
