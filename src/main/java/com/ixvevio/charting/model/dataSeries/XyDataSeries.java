/*
 * Pairs a y column with the inherited x column, turning a point-based series into parallel x and y
 * lists kept at matching indices. Each mutator takes the write lock, changes x then y, raises the
 * change notification, and then reports the x change to the data distribution calculator. Edits
 * that touch only y skip the calculator, because only x order and spacing are tracked. The column
 * hooks are overridden so the y column follows the x column's storage kind on clear, reset and
 * FIFO setup. getWindowedYRange reads under the read lock.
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

public class XyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends XDataSeries<TX, TY> implements IXyDataSeries<TX, TY> {

    protected ISciList<TY> yColumn;

    public XyDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);
        // Created with the same initial capacity of 128 as the x column built by the superclass
        // constructor.
        yColumn = SciListFactory.create(yType, 128);
    }

    public XyDataSeries(Class<TX> xType, Class<TY> yType) {
        this(xType, yType, new DefaultDataDistributionCalculator());
    }

    @Override
    public boolean getHasValues() {
        // Both the base check and a non-empty y column are needed.
        return super.getHasValues() && yColumn.size() > 0;
    }

    @Override
    public ISciList<TY> getYValues() {
        return yColumn;
    }

    @Override
    protected void updateYRange(IRange<TY> yRange) {
        yColumn.getMinMax(yRange);
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xy;
    }

    @Override
    public void append(TX x, TY y) {
        // The lock is held until the calculator has seen the new x, so readers never see the new
        // point with stale sorting flags.
        lock.writeLock().lock();

        try {
            xColumn.add(x);
            yColumn.add(y);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> yValues) {
        lock.writeLock().lock();

        try {
            // Records where the new x values begin before adding them. With 5 existing points and
            // 3 appended, startIndex is 5, and the calculator checks from there.
            int startIndex = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX[] xValues, TY[] yValues) {
        lock.writeLock().lock();

        try {
            int startIndex = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues) {
        lock.writeLock().lock();

        try {
            int startIndex = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXyAt(int index, TX x, TY y) {
        lock.writeLock().lock();

        try {
            // Both columns are set at the same index, which must already exist in each of them.
            xColumn.set(index, x);
            yColumn.set(index, y);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXAt(int index, TX x) {
        lock.writeLock().lock();

        try {
            xColumn.set(index, x);
            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateYAt(int index, TY y) {
        lock.writeLock().lock();

        try {
            // Y-only edits leave x order and spacing unchanged, so the calculator is not called.
            yColumn.set(index, y);
            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyAt(int startIndex, Iterable<TX> newXValues, Iterable<TY> newYValues) {
        lock.writeLock().lock();

        try {
            // The count passed on is how many values were given, counted from the Iterable, not
            // how much xColumn grew across setRange.
            int oldSize = xColumn.size();

            xColumn.setRange(startIndex, newXValues);

            int newSize = xColumn.size();

            yColumn.setRange(startIndex, newYValues);

            onDataSeriesChanged(1);

            // countOf makes its own pass over newXValues to get the length the calculator
            // receives.
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countOf(newXValues), newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int startIndex, Iterable<TX> newXValues) {
        lock.writeLock().lock();

        try {
            int oldSize = xColumn.size();

            xColumn.setRange(startIndex, newXValues);

            int newSize = xColumn.size();

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countOf(newXValues), newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Counts by iterating, since a plain Iterable exposes no size.
     */
    private static int countOf(Iterable<?> values) {
        int count = 0;
        for (Object ignored : values) {
            count++;
        }
        return count;
    }

    @Override
    public void updateRangeYAt(int startIndex, Iterable<TY> newYValues) {
        lock.writeLock().lock();

        try {
            // Like the other y-only updates, this does not touch the distribution calculator.
            yColumn.setRange(startIndex, newYValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyAt(int startIndex, TX[] newXValues, TY[] newYValues) {
        lock.writeLock().lock();

        try {
            xColumn.setRange(startIndex, newXValues);
            yColumn.setRange(startIndex, newYValues);

            onDataSeriesChanged(1);

            // Arrays give their count directly through length.
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, newXValues.length, newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int startIndex, TX[] newXValues) {
        lock.writeLock().lock();

        try {
            xColumn.setRange(startIndex, newXValues);
            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, newXValues.length, newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int startIndex, TY[] newYValues) {
        lock.writeLock().lock();

        try {
            yColumn.setRange(startIndex, newYValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyAt(int startIndex, IValues<TX> newXValues, IValues<TY> newYValues) {
        lock.writeLock().lock();

        try {
            xColumn.setRange(startIndex, newXValues);
            yColumn.setRange(startIndex, newYValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, newXValues.size(), newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int startIndex, IValues<TX> newXValues) {
        lock.writeLock().lock();

        try {
            xColumn.setRange(startIndex, newXValues);
            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, newXValues.size(), newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int startIndex, IValues<TY> newYValues) {
        lock.writeLock().lock();

        try {
            yColumn.setRange(startIndex, newYValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insert(int index, TX x, TY y) {
        lock.writeLock().lock();

        try {
            // Inserts shift later points right in both columns, so x and y stay paired at the same
            // index.
            xColumn.add(index, x);
            yColumn.add(index, y);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, Iterable<TX> newXValues, Iterable<TY> newYValues) {
        lock.writeLock().lock();

        try {
            int oldSize = xColumn.size();

            xColumn.addRange(startIndex, newXValues);

            int newSize = xColumn.size();

            yColumn.addRange(startIndex, newYValues);

            onDataSeriesChanged(1);

            // The inserted count is the growth of xColumn. For example, going from 4 to 7 elements
            // passes 3, which avoids a second pass over the Iterable.
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, newSize - oldSize, newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, TX[] newXValues, TY[] newYValues) {
        lock.writeLock().lock();

        try {
            xColumn.addRange(startIndex, newXValues);

            yColumn.addRange(startIndex, newYValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onInsertValues(xColumn, startIndex, newXValues.length, newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, IValues<TX> newXValues, IValues<TY> newYValues) {
        lock.writeLock().lock();

        try {
            xColumn.addRange(startIndex, newXValues);

            yColumn.addRange(startIndex, newYValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onInsertValues(xColumn, startIndex, newXValues.size(), newXValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeAt(int index) {
        lock.writeLock().lock();

        try {
            // After a removal the calculator cannot recompute from the removed values, so it
            // updates its flags through a dedicated call with no arguments.
            xColumn.remove(index);
            yColumn.remove(index);

            onDataSeriesChanged(1);

            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeRange(int startIndex, int count) {
        lock.writeLock().lock();

        try {
            // The same start and count are applied to both columns so their lengths stay equal.
            xColumn.removeRange(startIndex, count);
            yColumn.removeRange(startIndex, count);

            onDataSeriesChanged(1);

            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void clearColumns() {
        // The base clears x first, then y is cleared here, keeping both list instances.
        super.clearColumns();

        yColumn.clear();
    }

    @Override
    protected void initColumnsAsFifo(int fifoCapacity) {
        super.initColumnsAsFifo(fifoCapacity);
        // The y column becomes a FIFO buffer of the same capacity as x, so both drop old points in
        // step.
        yColumn = FifoBufferFactory.create(yType, fifoCapacity);
    }

    @Override
    protected void initColumns() {
        super.initColumns();
        // The y column is rebuilt as a growable list with the same initial capacity of 128 as x.
        yColumn = SciListFactory.create(yType, 128);
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRange) {
        IRange<TY> range = RangeFactory.newRange(yType);

        // Holds the read lock so no writer can change yColumn between reading the count and the
        // end of the min/max scan.
        lock.readLock().lock();

        try {
            // The index range is inclusive, but the scan end is exclusive and capped at count.
            // With 10 points and a range of 2..20, start is 2 and end is 10, so indices 2 through
            // 9 are scanned.
            int start = Math.max(xIndexRange.getMin(), 0);
            int end = Math.min(xIndexRange.getMax() + 1, getCount());

            // The positive variant is passed the same start and end but calls getMinMaxPositive on
            // the y column in place of getMinMax.
            if (getPositiveRange) {
                yColumn.getMinMaxPositive(start, end, range);
            } else {
                yColumn.getMinMax(start, end, range);
            }
        } finally {
            lock.readLock().unlock();
        }

        return range;
    }
}
