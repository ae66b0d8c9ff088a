/*
 * Holds a data series as three parallel columns, x, y and z, where one row is the set of values at
 * the same index in each column. Each method that changes data takes the inherited write lock and
 * edits the columns in x, y, z order. It then calls onDataSeriesChanged and, when x values change,
 * passes the new state of the x column to the data distribution calculator. getWindowedYRange
 * reads under the read lock and clamps its index window to the current count. initColumns and
 * initColumnsAsFifo replace the y and z columns together with the base class's columns, and
 * clearColumns empties them.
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

public class XyzDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends XDataSeries<TX, TY> implements IXyzDataSeries<TX, TY, TZ> {
    /**
     * The y and z columns must stay the same length as the inherited xColumn and line up with it
     * by index. They are not final because initColumns and initColumnsAsFifo assign new lists.
     */
    private ISciList<TY> yColumn;
    private ISciList<TZ> zColumn;

    /**
     * Kept so the z column can be rebuilt with the right element type whenever the columns are
     * re-created.
     */
    protected final Class<TZ> zType;

    /**
     * Builds the y and z columns with the same factory calls that initColumns uses, so a new
     * series starts with empty lists that line up.
     */
    public XyzDataSeries(final Class<TX> xType, final Class<TY> yType, final Class<TZ> zType, final IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);

        this.zType = zType;

        this.yColumn = SciListFactory.create(yType, 128);
        this.zColumn = SciListFactory.create(zType, 128);
    }

    /**
     * Uses a new DefaultDataDistributionCalculator when the caller does not supply one.
     */
    public XyzDataSeries(final Class<TX> xType, final Class<TY> yType, final Class<TZ> zType) {
        this(xType, yType, zType, new DefaultDataDistributionCalculator<>());
    }

    public final Class<TZ> getZType() {
        return zType;
    }

    @Override
    public ISciList<TY> getYValues() {
        return yColumn;
    }

    @Override
    public ISciList<TZ> getZValues() {
        return zColumn;
    }

    @Override
    public boolean getHasValues() {
        // Reports values only when all three columns are non-empty, so column sizes of 3, 3 and 0
        // give false.
        return xColumn.size() > 0 && yColumn.size() > 0 && zColumn.size() > 0;
    }

    @Override
    protected void updateYRange(IRange<TY> yRange) {
        // Fills the caller's range object with the minimum and maximum over the whole y column,
        // with no index window.
        yColumn.getMinMax(yRange);
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRange) {
        // Negative window starts are raised to 0. The +1 makes the end one past the inclusive
        // window maximum, so a window of 2..4 scans indices 2, 3 and 4.
        int xMin = Math.max(xIndexRange.getMin().intValue(), 0);
        int xMax = xIndexRange.getMax().intValue() + 1;

        final IRange<TY> result = RangeFactory.newRange(yType);

        lock.readLock().lock();
        try {
            // The end is clamped inside the lock so the count cannot change between the clamp and
            // the scan. For example, a window of -2..9 on 5 rows becomes 0 to 5.
            xMax = Math.min(xMax, getCount());
            // The flag only chooses between the two scans on the y column; both write into the
            // same fresh range object that is returned.
            if(getPositiveRange) {
                yColumn.getMinMaxPositive(xMin, xMax, result);
            }
            else {
                yColumn.getMinMax(xMin, xMax, result);
            }

        } finally {
            lock.readLock().unlock();
        }

        return result;
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xyz;
    }

    @Override
    public void removeAt(int index) {
        lock.writeLock().lock();
        try {
            // The same index is removed from all three columns so the rows after it stay aligned.
            // The calculator is told only that a removal happened, not where it happened.
            xColumn.remove(index);
            yColumn.remove(index);
            zColumn.remove(index);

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
            // Removes the same block from every column. startIndex and count must describe the
            // same rows in x, y and z.
            xColumn.removeRange(startIndex, count);
            yColumn.removeRange(startIndex, count);
            zColumn.removeRange(startIndex, count);

            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void clearColumns() {
        // The base class clears its own columns first; the y and z columns are then emptied in
        // place, so their list objects stay the same.
        super.clearColumns();

        yColumn.clear();
        zColumn.clear();
    }

    @Override
    protected void initColumnsAsFifo(int fifoCapacity) {
        // These columns are replaced, not cleared, so existing y and z values are dropped. Any
        // list a caller got earlier from getYValues or getZValues is no longer the series' column.
        super.initColumnsAsFifo(fifoCapacity);

        this.yColumn = FifoBufferFactory.create(yType, fifoCapacity);
        this.zColumn = FifoBufferFactory.create(zType, fifoCapacity);
    }

    @Override
    protected void initColumns() {
        // Like initColumnsAsFifo, this swaps in new objects rather than emptying the old ones,
        // using the same starting argument of 128 as the constructor.
        super.initColumns();

        this.yColumn = SciListFactory.create(yType, 128);
        this.zColumn = SciListFactory.create(zType, 128);
    }

    @Override
    public void append(final TX xValue, final TY yValue, final TZ zValue) {
        lock.writeLock().lock();
        try {
            // The calculator runs after the value is in the column, so it sees the x column
            // including the new last entry.
            xColumn.add(xValue);
            yColumn.add(yValue);
            zColumn.add(zValue);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValue(xColumn, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // Captured before adding, so it is the index of the first appended row. With 10
            // existing rows and 3 appended, startIndex is 10.
            final int startIndex = xColumn.size();

            // The three sequences must have equal length, or the columns fall out of step. Only
            // the x values and startIndex reach the calculator.
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            zColumn.addRange(zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(final TX[] xValues, final TY[] yValues, final TZ[] zValues) {
        lock.writeLock().lock();
        try {
            // Same flow as the Iterable overload: startIndex is the x size before the arrays are
            // added.
            final int startIndex = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            zColumn.addRange(zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // Same flow as the Iterable overload, applied to IValues sources.
            final int startIndex = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            zColumn.addRange(zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insert(final int index, final TX x, final TY y, final TZ z) {
        lock.writeLock().lock();
        try {
            // Each column shifts its entries from index onward up by one, so the inserted row
            // lines up in all three.
            xColumn.add(index, x);
            yColumn.add(index, y);
            zColumn.add(index, z);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(final int startIndex, final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // The size is read before and after only the x insert. The difference is the number of
            // x values actually added: 10 rows before and 4 inserted gives 4.
            final int oldSize = xColumn.size();

            xColumn.addRange(startIndex, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            // The y and z values go in at the same startIndex. They must hold as many values as
            // were added to x for the rows to stay aligned.
            yColumn.addRange(startIndex, yValues);
            zColumn.addRange(startIndex, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(final int startIndex, final TX[] xValues, final TY[] yValues, final TZ[] zValues) {
        lock.writeLock().lock();
        try {
            // Same counting as the Iterable overload: sizeDiff comes from the x column alone.
            final int oldSize = xColumn.size();

            xColumn.addRange(startIndex, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            yColumn.addRange(startIndex, yValues);
            zColumn.addRange(startIndex, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // Same counting as the Iterable overload, with IValues sources.
            final int oldSize = xColumn.size();

            xColumn.addRange(startIndex, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            yColumn.addRange(startIndex, yValues);
            zColumn.addRange(startIndex, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXyzAt(int index, TX xValue, TY yValue, TZ zValue) {
        lock.writeLock().lock();
        try {
            // Overwrites one row in place. The calculator is told about the new x value at its
            // index, because a replaced x can change how the column is ordered.
            xColumn.set(index, xValue);
            yColumn.set(index, yValue);
            zColumn.set(index, zValue);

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
            // Only the x column changes, but the calculator still has to re-check the x
            // distribution.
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
            // The calculator is not called here. In this class it is only updated when x values
            // change.
            yColumn.set(index, yValue);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateZAt(int index, TZ zValue) {
        lock.writeLock().lock();
        try {
            // Like updateYAt, this only signals the change and leaves the distribution flags
            // alone.
            zColumn.set(index, zValue);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyzAt(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // sizeDiff records any change in x length made by setRange. It is zero when setRange
            // only overwrites entries that already exist.
            final int oldSize = xColumn.size();

            xColumn.setRange(index, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            // The y and z values are written from the same index so they match the x values
            // written above.
            yColumn.setRange(index, yValues);
            zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, Iterable<TX> xValues) {
        lock.writeLock().lock();
        try {
            final int oldSize = xColumn.size();

            // Only x is rewritten. The calculator still gets the start index, sizeDiff and the new
            // values so it can update its flags.
            xColumn.setRange(index, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, Iterable<TY> yValues) {
        lock.writeLock().lock();
        try {
            // A y-only rewrite. No length is tracked and the calculator is not called.
            yColumn.setRange(index, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(int index, Iterable<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // A z-only rewrite with the same flow as updateRangeYAt.
            zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyzAt(int index, TX[] xValues, TY[] yValues, TZ[] zValues) {
        lock.writeLock().lock();
        try {
            // Array form of the three-column range update. sizeDiff is again taken only from the x
            // column.
            final int oldSize = xColumn.size();

            xColumn.setRange(index, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            yColumn.setRange(index, yValues);
            zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, TX[] xValues) {
        lock.writeLock().lock();
        try {
            final int oldSize = xColumn.size();

            // Array form of the x-only range update, passing sizeDiff to the calculator.
            xColumn.setRange(index, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, TY[] yValues) {
        lock.writeLock().lock();
        try {
            // Array form of the y-only range update. The calculator is not involved.
            yColumn.setRange(index, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(int index, TZ[] zValues) {
        lock.writeLock().lock();
        try {
            // Array form of the z-only range update.
            zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyzAt(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // IValues form of the three-column range update. y and z are written after x is
            // measured.
            final int oldSize = xColumn.size();

            xColumn.setRange(index, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            yColumn.setRange(index, yValues);
            zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, IValues<TX> xValues) {
        lock.writeLock().lock();
        try {
            final int oldSize = xColumn.size();

            // IValues form of the x-only range update.
            xColumn.setRange(index, xValues);

            final int sizeDiff = xColumn.size() - oldSize;

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, sizeDiff, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, IValues<TY> yValues) {
        lock.writeLock().lock();
        try {
            // IValues form of the y-only range update.
            yColumn.setRange(index, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(int index, IValues<TZ> zValues) {
        lock.writeLock().lock();
        try {
            // IValues form of the z-only range update. As with every other change, it runs under
            // the write lock and ends by signalling onDataSeriesChanged.
            zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
