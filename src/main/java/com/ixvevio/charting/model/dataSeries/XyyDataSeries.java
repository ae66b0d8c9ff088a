/*
 * Stores chart points as one x column and two parallel y columns (y and y1) that share each index,
 * and keeps them in step under the base class's read/write lock. Every method that changes data
 * takes the write lock, changes x, then y, then y1, calls onDataSeriesChanged(1), and tells the
 * data distribution calculator when the x column changed. updateYRange and getWindowedYRange merge
 * the min/max of both y columns, so one y range covers both series. The columns start as growable
 * lists and can be replaced by fifo buffers through initColumnsAsFifo.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultDataDistributionCalculator;
import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;

/**
 * The append, insert and range-update methods rely on callers passing x, y and y1 inputs of equal
 * length, so that index i in each column keeps describing one point.
 */
public class XyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY> implements IXyyDataSeries<TX, TY> {

    /**
     * Scratch range reused by updateYRange to hold the y1 min/max before it is merged. It is
     * created once in the constructor and never replaced.
     */
    private final IRange<TY> y1Range;
    /**
     * Not final because initColumns and initColumnsAsFifo replace both y columns.
     */
    private ISciList<TY> yColumn;
    private ISciList<TY> y1Column;

    public XyyDataSeries(final Class<TX> xType, final Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);
        // The constructor builds the y columns with the same factory and capacity as initColumns.
        yColumn = SciListFactory.create(yType, 128);
        y1Column = SciListFactory.create(yType, 128);
        y1Range = RangeFactory.newRange(yType);
    }

    public XyyDataSeries(final Class<TX> xType, final Class<TY> yType) {
        // Uses a DefaultDataDistributionCalculator when the caller supplies none.
        this(xType, yType, new DefaultDataDistributionCalculator());
    }

    @Override
    public ISciList<TY> getYValues() {
        // Returns the column object itself, not a copy. A reference kept across initColumns or
        // initColumnsAsFifo still points to the old column.
        return yColumn;
    }

    @Override
    public ISciList<TY> getY1Values() {
        return y1Column;
    }

    @Override
    protected void updateYRange(final IRange<TY> yRange) {
        // The y min/max is written straight into the caller's range, and the y1 min/max into
        // y1Range. The union then widens the caller's range. For example, y spanning 2..5 and y1
        // spanning 1..4 leaves yRange at 1..5.
        yColumn.getMinMax(yRange);
        y1Column.getMinMax(y1Range);
        yRange.union(y1Range);
    }

    @Override
    public IRange<TY> getWindowedYRange(final IndexRange xIndexRange, final boolean getPositiveRange) {
        // A negative window start is clamped to the first point.
        final int indexMin = Math.max(xIndexRange.getMin(), 0);
        final IRange<TY> yRange = RangeFactory.newRange(yType);

        // The read lock keeps writers from changing the count and the columns between the y and
        // y1 scans.
        lock.readLock().lock();
        try {
            // The inclusive window max is turned into an end bound by adding 1, then capped at the
            // point count. For example, window 3..7 with 6 points gives indexMin 3 and indexMax
            // min(8, 6) = 6, so indexes 3, 4 and 5 are scanned. The count is read inside the lock
            // so it matches the columns being scanned.
            final int indexMax = Math.min(xIndexRange.getMax() + 1, getCount());
            final TY yRangeMin;
            final TY yRangeMax;

            if (getPositiveRange) {
                // getPositiveRange selects the positive-only scan. Both branches follow the same
                // save-then-rescan pattern.
                yColumn.getMinMaxPositive(indexMin, indexMax, yRange);
                // The y result is copied out here because the y1 scan below overwrites the same
                // range object.
                yRangeMin = yRange.getMin();
                yRangeMax = yRange.getMax();
                y1Column.getMinMaxPositive(indexMin, indexMax, yRange);
            } else {
                yColumn.getMinMax(indexMin, indexMax, yRange);
                yRangeMin = yRange.getMin();
                yRangeMax = yRange.getMax();
                y1Column.getMinMax(indexMin, indexMax, yRange);
            }

            // Merges the saved y bounds into the y1 bounds now held in yRange. For example, y 2..5
            // with y1 1..4 returns 1..5.
            yRange.union(yRangeMin, yRangeMax);
        } finally {
            lock.readLock().unlock();
        }
        // A new range is built on each call, so callers may keep or change the result.
        return yRange;
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xyy;
    }

    @Override
    protected void clearColumns() {
        // The base class clears its own columns first, then both y columns are emptied.
        super.clearColumns();
        yColumn.clear();
        y1Column.clear();
    }

    @Override
    protected void initColumnsAsFifo(final int fifoCapacity) {
        super.initColumnsAsFifo(fifoCapacity);
        // Both y columns are replaced by fifo buffers with the same capacity given to the base
        // class. Any points held before are not carried over.
        yColumn = FifoBufferFactory.create(yType, fifoCapacity);
        y1Column = FifoBufferFactory.create(yType, fifoCapacity);
    }

    @Override
    protected void initColumns() {
        super.initColumns();
        yColumn = SciListFactory.create(yType, 128);
        y1Column = SciListFactory.create(yType, 128);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void append(final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TY> y1Values) {
        // The size is recorded before adding so the calculator knows where the new x values begin.
        // For example, with 10 points and 3 appended, it is given start 10.
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);
            // The change notice is raised inside the lock, before the calculator update.
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX xValue, TY yValue, TY y1Value) {
        lock.writeLock().lock();
        try {
            // Adds one point to the end of all three columns under a single write lock.
            xColumn.add(xValue);
            yColumn.add(yValue);
            y1Column.add(y1Value);
            onDataSeriesChanged(1);
            // The calculator receives the x column after the new value is already in it.
            dataDistributionCalculator.onAppendValue(xColumn, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX[] xValues, TY[] yValues, TY[] y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // Array form of the Iterable append. It follows the same order, and the size is
            // recorded first.
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // IValues form of the same append sequence.
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeAt(int index) {
        lock.writeLock().lock();
        try {
            // The same index is removed from all three columns so later points stay aligned. The
            // calculator only refreshes its flags and is given no values.
            xColumn.remove(index);
            yColumn.remove(index);
            y1Column.remove(index);
            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeRange(int startIndex, int items) {
        lock.writeLock().lock();
        try {
            // items is a count, not an end index, and the same span is removed from each column.
            xColumn.removeRange(startIndex, items);
            yColumn.removeRange(startIndex, items);
            y1Column.removeRange(startIndex, items);
            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXyy1At(int index, TX xValue, TY yValue, TY y1Value) {
        lock.writeLock().lock();
        try {
            // Replaces all three values at one index. The calculator is given the new x value and
            // its position.
            xColumn.set(index, xValue);
            yColumn.set(index, yValue);
            y1Column.set(index, y1Value);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValue(xColumn, index, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXAt(int index, TX xValue) {
        lock.writeLock().lock();
        try {
            // Only x changes here, so the y columns are untouched. The calculator is still told
            // because the x column changed.
            xColumn.set(index, xValue);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValue(xColumn, index, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateYAt(int index, TY yValue) {
        lock.writeLock().lock();
        try {
            // Y-only updates never call the calculator, since they leave the x column unchanged.
            yColumn.set(index, yValue);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateY1At(int index, TY y1Value) {
        lock.writeLock().lock();
        try {
            // Same as updateYAt, but for the y1 column.
            y1Column.set(index, y1Value);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyy1At(int startIndex, final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TY> y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            xColumn.setRange(startIndex, xValues);
            // The size is read again after setRange. The difference is non-zero only if setRange
            // changed the column length. For example, going from 10 to 12 gives the calculator a
            // count of 2.
            final int sizeAfterXupdated = xColumn.size();
            yColumn.setRange(startIndex, yValues);
            y1Column.setRange(startIndex, y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, sizeAfterXupdated - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int startIndex, final Iterable<TX> xValues) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // Same size-before/size-after measure as updateRangeXyy1At, without touching either y
            // column.
            xColumn.setRange(startIndex, xValues);
            final int sizeAfterXupdated = xColumn.size();
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, sizeAfterXupdated - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int startIndex, final Iterable<TY> yValues) {
        lock.writeLock().lock();
        try {
            // Overwrites y values from startIndex. There is no calculator call, because x is
            // unchanged.
            yColumn.setRange(startIndex, yValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeY1At(int startIndex, final Iterable<TY> y1Values) {
        lock.writeLock().lock();
        try {
            // The y1 counterpart of updateRangeYAt.
            y1Column.setRange(startIndex, y1Values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyy1At(int startIndex, TX[] xValues, TY[] yValues, TY[] y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // Array form of the Iterable range update, with the same size measure around the x
            // setRange.
            xColumn.setRange(startIndex, xValues);
            final int sizeAfterXupdated = xColumn.size();
            yColumn.setRange(startIndex, yValues);
            y1Column.setRange(startIndex, y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, sizeAfterXupdated - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int startIndex, TX[] xValues) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // Array form of updateRangeXAt.
            xColumn.setRange(startIndex, xValues);
            final int sizeAfterXupdated = xColumn.size();
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, sizeAfterXupdated - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int startIndex, TY[] yValues) {
        lock.writeLock().lock();
        try {
            yColumn.setRange(startIndex, yValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeY1At(int startIndex, TY[] y1Values) {
        lock.writeLock().lock();
        try {
            y1Column.setRange(startIndex, y1Values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateRangeXyy1At(int startIndex, final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TY> y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // IValues form of the same range update.
            xColumn.setRange(startIndex, xValues);
            final int sizeAfterXupdated = xColumn.size();
            yColumn.setRange(startIndex, yValues);
            y1Column.setRange(startIndex, y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, sizeAfterXupdated - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateRangeXAt(int startIndex, final IValues<TX> xValues) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // IValues form of updateRangeXAt.
            xColumn.setRange(startIndex, xValues);
            final int sizeAfterXupdated = xColumn.size();
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, sizeAfterXupdated - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int startIndex, final IValues<TY> yValues) {
        lock.writeLock().lock();
        try {
            // IValues form of updateRangeYAt.
            yColumn.setRange(startIndex, yValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeY1At(int startIndex, final IValues<TY> y1Values) {
        lock.writeLock().lock();
        try {
            // IValues form of updateRangeY1At.
            y1Column.setRange(startIndex, y1Values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insert(int index, TX xValue, TY yValue, TY y1Value) {
        lock.writeLock().lock();
        try {
            // Each column shifts its later entries up by one, so all three stay aligned after the
            // insert.
            xColumn.add(index, xValue);
            yColumn.add(index, yValue);
            y1Column.add(index, y1Value);
            onDataSeriesChanged(1);
            // The calculator is told both the insert position and the value.
            dataDistributionCalculator.onInsertValue(xColumn, index, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            xColumn.addRange(startIndex, xValues);
            // The growth in x size is the number of values inserted. For example, inserting 3 at
            // index 4 into 10 points gives 13, and the calculator is told 3 values starting at 4.
            final int sizeAfterAddRageXValues = xColumn.size();
            yColumn.addRange(startIndex, yValues);
            y1Column.addRange(startIndex, y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeAfterAddRageXValues - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void insertRange(int startIndex, TX[] xValues, TY[] yValues, TY[] y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // Array form of insertRange, with the same size measure.
            xColumn.addRange(startIndex, xValues);
            final int sizeAfterAddRageXValues = xColumn.size();
            yColumn.addRange(startIndex, yValues);
            y1Column.addRange(startIndex, y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeAfterAddRageXValues - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void insertRange(int startIndex, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values) {
        lock.writeLock().lock();
        try {
            final int initialXSize = xColumn.size();
            // IValues form of insertRange, with the same size measure.
            xColumn.addRange(startIndex, xValues);
            final int sizeAfterAddRageXValues = xColumn.size();
            yColumn.addRange(startIndex, yValues);
            y1Column.addRange(startIndex, y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeAfterAddRageXValues - initialXSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }
}
