/*
 * Keeps an x column for a chart series and answers queries about it: which index span falls inside
 * an axis window, the min/max of x, and the y range over that window. Subclasses add their y
 * columns by overriding clearColumns, initColumns and initColumnsAsFifo, so every column is
 * cleared or rebuilt together. A FIFO capacity decides which kind of storage is built. Sorting and
 * spacing flags come from the data distribution calculator, which subclasses must feed after each
 * change so the sorted-data shortcuts below stay valid.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;
import com.ixvevio.data.numerics.SearchMode;

public abstract class XDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends DataSeries<TX, TY> implements IXDataSeriesValues<TX, TY> {

    /**
     * Null means a growable list; a number means a fixed-capacity FIFO buffer of that size. The
     * value is read each time resetColumns rebuilds the columns.
     */
    private Integer fifoCapacity = null;

    protected final IDataDistributionCalculator<TX> dataDistributionCalculator;

    protected ISmartList<TX> xColumn;

    protected XDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType);
        this.dataDistributionCalculator = dataDistributionCalculator;

        // Starts as a growable list with initial capacity 128, whatever fifoCapacity is, because
        // fifoCapacity is still null during construction.
        xColumn = SciListFactory.createSmart(xType, 128);
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataDistributionCalculator.isDataEvenlySpaced();
    }

    @Override
    public final boolean isDataSortedAscending() {
        return dataDistributionCalculator.isDataSortedAscending();
    }

    @Override
    public final void setFifoCapacity(Integer fifoCapacity) {
        this.fifoCapacity = fifoCapacity;
        // Rebuilds every column with the new storage kind, so any points already held are dropped.
        resetColumns();
    }

    @Override
    public final Integer getFifoCapacity() {
        return fifoCapacity;
    }

    @Override
    public final boolean isFifo() {
        return fifoCapacity != null;
    }

    @Override
    public ISmartList<TX> getXValues() {
        return xColumn;
    }

    @Override
    public int getCount() {
        return xColumn.size();
    }

    @Override
    protected void updateXRange(IRange<TX> xRange) {
        // Sorted data takes its bounds from the first and last elements without a scan. Unsorted
        // data falls back to a full min/max pass over the column.
        if (isDataSortedAscending()) {
            if (!xColumn.isEmpty()) {
                xRange.setMinMax(xColumn.get(0), xColumn.get(xColumn.size() - 1));
            } else {
                // An empty sorted column sets min to the type's largest value and max to its
                // smallest.
                xRange.setMinMax(xMath.getMaxValue(), xMath.getMinValue());
            }
        } else {
            xColumn.getMinMax(xRange);
        }
    }

    @Override
    public final void clear(boolean retainValues) {
        lock.writeLock().lock();

        try {
            // Clearing keeps the existing lists. A reset builds fresh ones through resetColumns,
            // applying the current FIFO capacity.
            if (retainValues) {
                clearColumns();
            } else {
                resetColumns();
            }

            onDataSeriesChanged(2);
            dataDistributionCalculator.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    protected void clearColumns() {
        xColumn.clear();
    }

    private void resetColumns() {
        if (fifoCapacity != null)
            initColumnsAsFifo(fifoCapacity);
        else
            initColumns();
    }

    protected void initColumns() {
        xColumn = SciListFactory.createSmart(xType, 128);
    }

    protected void initColumnsAsFifo(int fifoCapacity) {
        xColumn = FifoBufferFactory.createSmart(xType, fifoCapacity);
    }

    // IndexRanges

    @Override
    public final void getIndicesYRange(IndexRange yIndicesRange, ICoordinateCalculator yCoordinateCalculator) {
        // Always covers the whole series, 0 to count-1, without consulting the coordinate
        // calculator.
        yIndicesRange.setMinMax(0, this.getCount() - 1);
    }

    @Override
    public final IRange<TY> getWindowedYRange(ICoordinateCalculator xCoordCalculator, boolean getPositiveRange) {
        Guard.notNull(xCoordCalculator, "xCoordCalc");
        IndexRange xIndexRange = new IndexRange();

        getIndicesXRange(xIndexRange, xCoordCalculator.getMinAsDouble(), xCoordCalculator.getMaxAsDouble(),
                xCoordCalculator.isCategoryAxisCalculator());

        // If no x indices fall inside the window, the result spans the full value range of the y
        // type instead of scanning anything.
        return xIndexRange.getIsDefined() ?
                getWindowedYRange(xIndexRange, getPositiveRange) :
                RangeFactory.newRange(yType, yMath.getMinValue(), yMath.getMaxValue());
    }

    @Override
    public final void getIndicesXRange(IndexRange xIndicesRange, ICoordinateCalculator xCoordinateCalculator) {
        getIndicesXRange(
                xIndicesRange,
                xCoordinateCalculator.getMinAsDouble(),
                xCoordinateCalculator.getMaxAsDouble(),
                xCoordinateCalculator.isCategoryAxisCalculator());
    }

    protected void getIndicesXRange(IndexRange indicesRange, double xMinAsDouble, double xMaxAsDouble, boolean isCategoryAxis) {

        if (!xColumn.isEmpty()) {
            if (isCategoryAxis) {
                // On a category axis the axis min and max are taken as indices directly, with no
                // search of the x values.
                indicesRange.setMinMaxDouble(xMinAsDouble, xMaxAsDouble);
            } else {
                findIndicesInSortedRange(indicesRange, xMinAsDouble, xMaxAsDouble, SearchMode.RoundDown, SearchMode.RoundUp);
            }

            clampIndicesRange(indicesRange);

        } else {
            // An empty column gives 0..-1, a span that holds no index.
            indicesRange.setMinMax(0, -1);
        }

    }

    private void findIndicesInSortedRange(IndexRange range, double minValue, double maxValue, SearchMode minSearchMode, SearchMode maxSearchMode) {
        range.setMinMax(-1, -1);

        int xColumnSize = xColumn.size();

        if (!isDataSortedAscending()) {
            range.setMinMaxDouble(0, xColumnSize - 1); // unsorted data can't be searched, so use the full range
        } else {
            // Integer x types widen the window outward, so 2.3..7.6 becomes 2..8 and points just
            // outside are kept.
            if (NumberUtil.isIntegerType(xType)) {
                minValue = Math.floor(minValue);
                maxValue = Math.ceil(maxValue);
            }

            TX firstColumnValue;
            TX lastColumnValue;
            TX xStart = xMath.fromDouble(minValue);
            TX xEnd = xMath.fromDouble(maxValue);

            lock.readLock().lock();

            try {
                firstColumnValue = xColumn.get(0);
                lastColumnValue = xColumn.get(xColumnSize - 1);

                // Searches only when the window overlaps the data. With x values 10..20 and a
                // window of 25..30, the last value 20 is below 25, so the range stays -1..-1.
                // RoundDown and RoundUp pick the nearest index on the outer side of each bound.
                if (lastColumnValue.compareTo(xStart) >= 0 && firstColumnValue.compareTo(xEnd) <= 0) {
                    range.setMinMaxDouble(
                            xColumn.findIndex(xStart, minSearchMode),
                            xColumn.findIndex(xEnd, maxSearchMode));
                }
            } finally {
                lock.readLock().unlock();
            }
        }
    }

    private void clampIndicesRange(IndexRange indicesRange) {
        // With 10 points, a defined range of -3..15 is clamped to 0..9.
        if (indicesRange.getIsDefined()) {
            indicesRange.setMin(Math.max(indicesRange.getMin(), 0));
            indicesRange.setMax(Math.min(indicesRange.getMax(), xColumn.size() - 1));
        }

        // If the min still exceeds the max, the min is reset to 0. For example, 12..15 over 10
        // points clamps to 12..9 and then becomes 0..9.
        if (indicesRange.getMin().compareTo(indicesRange.getMax()) > 0) {
            indicesRange.setMin(0);
        }

        IxveVioDebugLogger.instance().writeLine("DataSeries", "IndexRange: Min=%d, Max=%d", indicesRange.getMin(), indicesRange.getMax());
    }
}
