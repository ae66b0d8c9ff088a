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
 * Adds high and low columns that run parallel to the x and y columns. Every mutator changes all
 * columns under the write lock so that the same index refers to one point in each.
 */
public class HlDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyDataSeries<TX, TY> implements IHlDataSeries<TX, TY> {

    private ISciList<TY> highValues;
    private ISciList<TY> lowValues;

    public HlDataSeries(Class<TX> xType, Class<TY> yType) {
        this(xType, yType, new DefaultDataDistributionCalculator());
    }

    public HlDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);

        highValues = SciListFactory.create(yType, DEFAULT_SIZE);
        lowValues = SciListFactory.create(yType, DEFAULT_SIZE);
    }

    @Override
    protected void clearColumns() {
        super.clearColumns();
        highValues.clear();
        lowValues.clear();
    }

    @Override
    protected void initColumns() {
        super.initColumns();

        // Swaps in new, empty growable lists. Any data held in the old lists is dropped rather
        // than copied.
        highValues = SciListFactory.create(yType, DEFAULT_SIZE);
        lowValues = SciListFactory.create(yType, DEFAULT_SIZE);
    }

    @Override
    protected void initColumnsAsFifo(int capacity) {
        super.initColumnsAsFifo(capacity);

        // Fixed-capacity FIFO buffers. They use the same capacity as the x and y columns so the
        // four stay aligned.
        highValues = FifoBufferFactory.create(yType, capacity);
        lowValues = FifoBufferFactory.create(yType, capacity);
    }

    @Override
    public ISciList<TY> getHighValues() {
        return highValues;
    }

    @Override
    public ISciList<TY> getLowValues() {
        return lowValues;
    }

    @Override
    protected void updateYRange(IRange<TY> range) {
        // The Y range runs from the lowest low to the highest high, and the y column is ignored.
        // For example, highs {5, 9} and lows {1, 3} give [1, 9].
        TY maxHigh = highValues.getMaximum();
        TY minLow = lowValues.getMinimum();

        range.setMinMax(minLow, maxHigh);
    }

    /**
     * Returns a value indicating whether the data series has any values assigned to it.
     */
    @Override
    public boolean getHasValues() {
        // True only when the base count and both the high and low columns are non-empty.
        return super.getHasValues() && highValues.size() > 0 && lowValues.size() > 0;
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xRange, boolean getPositiveRange) {
        // The index range's max is inclusive, so it is clamped to a half-open range. For example,
        // min -2 and max 10 with 5 points give [0, 5).
        int indexMin = Math.max(xRange.getMin(), 0);

        // A fresh range per call, as getYRange returns.
        IRange<TY> yRange = RangeFactory.newRange(yType);

        lock.readLock().lock();
        try {
            int indexMaxExclusive = Math.min(xRange.getMax() + 1, getCount());
            TY minHigh, maxHigh;
            if (getPositiveRange) {
                highValues.getMinMaxPositive(indexMin, indexMaxExclusive, yRange);
                // The high min and max must be copied out before the same range object is reused
                // for the low column.
                minHigh = yRange.getMin();
                maxHigh = yRange.getMax();

                // The positive variant is applied to both columns alike when getPositiveRange is
                // set.
                lowValues.getMinMaxPositive(indexMin, indexMaxExclusive, yRange);
            } else {
                highValues.getMinMax(indexMin, indexMaxExclusive, yRange);
                minHigh = yRange.getMin();
                maxHigh = yRange.getMax();

                lowValues.getMinMax(indexMin, indexMaxExclusive, yRange);
            }

            // yRange now holds the low range; widen it by the high range
            yRange.union(minHigh, maxHigh);
        } finally {
            lock.readLock().unlock();
        }

        return yRange;
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Hl;
    }

    /**
     * Removes the x, y, high, low value at the specified index.
     *
     * @param index The index of the x, y, high, low value to remove.
     */
    @Override
    public void removeAt(int index) {
        lock.writeLock().lock();
        try {
            xColumn.remove(index);
            yColumn.remove(index);
            highValues.remove(index);
            lowValues.remove(index);

            // Observers run with the write lock still held. A reader on another thread blocks
            // until unlock, while the same thread may still take the read lock.
            onDataSeriesChanged(1);
            // The distribution flags are updated after observers are notified, still under the
            // write lock.
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Removes the specified number of x, y, high, low values at the specified start index.
     *
     * @param startIndex The starting index of the x, y, high, low values to remove.
     * @param count      The number of x, y, high, low values to remove.
     */
    @Override
    public void removeRange(int startIndex, int count) {
        lock.writeLock().lock();
        try {
            xColumn.removeRange(startIndex, count);
            yColumn.removeRange(startIndex, count);
            highValues.removeRange(startIndex, count);
            lowValues.removeRange(startIndex, count);

            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Appends the specified x, y, high and low values to the series.
     *
     * @param x    The x-axis value.
     * @param y    The y-axis value.
     * @param high The high value.
     * @param low  The low value.
     */
    @Override
    public void append(TX x, TY y, TY high, TY low) {
        lock.writeLock().lock();
        try {
            xColumn.add(x);
            yColumn.add(y);
            highValues.add(high);
            lowValues.add(low);

            onDataSeriesChanged(1);
            // The calculator is given the x column after the new value has been added.
            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Appends the specified x, y, high and low values to the series.
     *
     * @param xs   The x-axis values.
     * @param ys   The y-axis values.
     * @param hs   The high values.
     * @param ls   The low values.
     */
    @Override
    public void append(Iterable<TX> xs, Iterable<TY> ys, Iterable<TY> hs, Iterable<TY> ls) {
        lock.writeLock().lock();
        try {

            // This is the size before appending, which is where the new xs begin. With 10 existing
            // points and 5 appended, startIndex is 10.
            int startIndex = xColumn.size();

            xColumn.addRange(xs);
            yColumn.addRange(ys);
            highValues.addRange(hs);
            lowValues.addRange(ls);

            onDataSeriesChanged(1);
            // Input lengths are never compared. Callers must pass equal-length inputs or the
            // columns fall out of step.
            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xs, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Appends the specified x, y, high and low values to the series.
     *
     * @param xs   The x-axis values.
     * @param ys   The y-axis values.
     * @param hs   The high values.
     * @param ls   The low values.
     */
    @Override
    public void append(TX[] xs, TY[] ys, TY[] hs, TY[] ls) {
        lock.writeLock().lock();
        try {

            int startIndex = xColumn.size();

            xColumn.addRange(xs);
            yColumn.addRange(ys);
            highValues.addRange(hs);
            lowValues.addRange(ls);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xs, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Appends the specified x, y, high and low values to the series.
     *
     * @param xs   The x-axis values.
     * @param ys   The y-axis values.
     * @param hs   The high values.
     * @param ls   The low values.
     */
    @Override
    public void append(IValues<TX> xs, IValues<TY> ys, IValues<TY> hs, IValues<TY> ls) {
        lock.writeLock().lock();
        try {

            int startIndex = xColumn.size();

            xColumn.addRange(xs);
            yColumn.addRange(ys);
            highValues.addRange(hs);
            lowValues.addRange(ls);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, startIndex, xs, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Updates the specified y, high and low values in the series.
     *
     * @param index The index of the values to update.
     * @param y     The y-axis value.
     * @param high  The high value.
     * @param low   The low value.
     */
    @Override
    public void update(int index, TY y, TY high, TY low) {
        lock.writeLock().lock();
        try {
            // The x column is left untouched, so x ordering cannot change and the distribution
            // calculator is not consulted.
            yColumn.set(index, y);
            highValues.set(index, high);
            lowValues.set(index, low);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Updates the specified y, high and low values in the series.
     *
     * @param startIndex The index of the first element to replace.
     * @param ys         The collection whose elements should be used to replace the range.
     * @param hs         The collection whose high values should be used to replace the range.
     * @param ls         The collection whose low values should be used to replace the range.
     */
    @Override
    public void update(int startIndex, Iterable<TY> ys, Iterable<TY> hs, Iterable<TY> ls) {
        lock.writeLock().lock();
        try {
            yColumn.setRange(startIndex, ys);
            highValues.setRange(startIndex, hs);
            lowValues.setRange(startIndex, ls);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Updates the specified y, high and low values in the series.
     *
     * @param startIndex The index of the first element to replace.
     * @param ys         The collection whose elements should be used to replace the range.
     * @param hs         The collection whose high values should be used to replace the range.
     * @param ls         The collection whose low values should be used to replace the range.
     */
    @Override
    public void update(int startIndex, TY[] ys, TY[] hs, TY[] ls) {
        lock.writeLock().lock();
        try {
            yColumn.setRange(startIndex, ys);
            highValues.setRange(startIndex, hs);
            lowValues.setRange(startIndex, ls);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Updates the specified y, high and low values in the series.
     *
     * @param startIndex The index of the first element to replace.
     * @param ys         The collection whose elements should be used to replace the range.
     * @param hs         The collection whose high values should be used to replace the range.
     * @param ls         The collection whose low values should be used to replace the range.
     */
    @Override
    public void update(int startIndex, IValues<TY> ys, IValues<TY> hs, IValues<TY> ls) {
        lock.writeLock().lock();
        try {
            yColumn.setRange(startIndex, ys);
            highValues.setRange(startIndex, hs);
            lowValues.setRange(startIndex, ls);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts the specified x, y, high and low value in the series at the specified index.
     *
     * @param index The zero-based index to insert the specified value at.
     * @param x     The x-axis value to insert.
     * @param y     The y-axis value to insert.
     * @param high  The high value to insert.
     * @param low   The low value to insert.
     */
    @Override
    public void insert(int index, TX x, TY y, TY high, TY low) {
        lock.writeLock().lock();
        try {
            // Later points in every column shift up by one, keeping the indices aligned.
            xColumn.add(index, x);
            yColumn.add(index, y);
            highValues.add(index, high);
            lowValues.add(index, low);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts the specified x, y, high and low values in the series at the specified index.
     *
     * @param startIndex The zero-based index to insert the specified values at.
     * @param xs         The x-axis values to insert.
     * @param ys         The y-axis values to insert.
     * @param hs         The high values to insert.
     * @param ls         The low values to insert.
     */
    @Override
    public void insertRange(int startIndex, Iterable<TX> xs, Iterable<TY> ys, Iterable<TY> hs, Iterable<TY> ls) {
        lock.writeLock().lock();
        try {
            // The Iterable's length is unknown beforehand, so the inserted count is measured as
            // the growth of the x column. For example, 10 before and 13 after means 3 inserted.
            int firstIndex = xColumn.size();

            xColumn.addRange(startIndex, xs);
            int firstIndex1 = xColumn.size();

            // The other columns are not measured. Their inputs are expected to hold as many items
            // as xs.
            yColumn.addRange(startIndex, ys);
            highValues.addRange(startIndex, hs);
            lowValues.addRange(startIndex, ls);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, firstIndex1 - firstIndex, xs, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts the specified x, y, high and low values in the series at the specified index.
     *
     * @param startIndex The zero-based index to insert the specified values at.
     * @param xs         The x-axis values to insert.
     * @param ys         The y-axis values to insert.
     * @param hs         The high values to insert.
     * @param ls         The low values to insert.
     */
    @Override
    public void insertRange(int startIndex, TX[] xs, TY[] ys, TY[] hs, TY[] ls) {
        lock.writeLock().lock();
        try {
            int firstIndex = xColumn.size();

            xColumn.addRange(startIndex, xs);
            int firstIndex1 = xColumn.size();

            yColumn.addRange(startIndex, ys);
            highValues.addRange(startIndex, hs);
            lowValues.addRange(startIndex, ls);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, firstIndex1 - firstIndex, xs, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts the specified x, y, high and low values in the series at the specified index.
     *
     * @param startIndex The zero-based index to insert the specified values at.
     * @param xs         The x-axis values to insert.
     * @param ys         The y-axis values to insert.
     * @param hs         The high values to insert.
     * @param ls         The low values to insert.
     */
    @Override
    public void insertRange(int startIndex, IValues<TX> xs, IValues<TY> ys, IValues<TY> hs, IValues<TY> ls) {
        lock.writeLock().lock();

        try {
            int firstIndex = xColumn.size();

            xColumn.addRange(startIndex, xs);
            int firstIndex1 = xColumn.size();

            yColumn.addRange(startIndex, ys);
            highValues.addRange(startIndex, hs);
            lowValues.addRange(startIndex, ls);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, firstIndex1 - firstIndex, xs, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }
}
