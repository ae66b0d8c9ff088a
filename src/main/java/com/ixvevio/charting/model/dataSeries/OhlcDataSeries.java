/*
 * Stores a price series as five parallel columns: the inherited x column plus open, high, low and
 * close columns of the y type, so one index addresses one bar. Append, insert and remove methods
 * change the x column and all four y columns together under the inherited write lock, while update
 * methods change only the four y columns. Columns start as lists created with 128 as the capacity
 * argument, and the base class can replace them with fixed-capacity FIFO buffers through
 * initColumnsAsFifo or with lists again through initColumns. After each mutation the series calls
 * onDataSeriesChanged, and appends, inserts and removals also feed the x column to the data
 * distribution calculator. Y ranges are built from the low and high columns.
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

public class OhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY> implements IOhlcDataSeries<TX, TY>, IXyDataSeriesValues<TX, TY> {
    /**
     * The four y columns are kept the same length as the x column by the mutators below;
     * initColumns and initColumnsAsFifo assign new objects to these fields, so a column returned
     * earlier by a getter is no longer the one the series writes to after such a switch.
     */
    private ISciList<TY> openColumn;
    private ISciList<TY> highColumn;
    private ISciList<TY> lowColumn;
    private ISciList<TY> closeColumn;

    /**
     * Builds the four y columns here rather than waiting for initColumns, so the getters never
     * return null on a fresh series.
     */
    public OhlcDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);

        openColumn = SciListFactory.create(yType, 128);
        highColumn = SciListFactory.create(yType, 128);
        lowColumn = SciListFactory.create(yType, 128);
        closeColumn = SciListFactory.create(yType, 128);
    }

    public OhlcDataSeries(Class<TX> xType, Class<TY> yType) {
        // Falls back to the default distribution calculator when the caller supplies none.
        this(xType, yType, new DefaultDataDistributionCalculator<TX>());
    }

    @Override
    protected void clearColumns() {
        // The base call clears the x column; clearing the y columns right after keeps all five
        // lengths equal at zero.
        super.clearColumns();

        openColumn.clear();
        highColumn.clear();
        lowColumn.clear();
        closeColumn.clear();
    }

    @Override
    protected void initColumnsAsFifo(int fifoCapacity) {
        super.initColumnsAsFifo(fifoCapacity);

        // Each y column becomes a new FIFO buffer of the same capacity as the x column, so all
        // five hold the same number of bars; values held before the switch are not copied into the
        // new buffers here.
        openColumn = FifoBufferFactory.create(yType, fifoCapacity);
        highColumn = FifoBufferFactory.create(yType, fifoCapacity);
        lowColumn = FifoBufferFactory.create(yType, fifoCapacity);
        closeColumn = FifoBufferFactory.create(yType, fifoCapacity);
    }

    @Override
    protected void initColumns() {
        super.initColumns();

        // Replaces the y columns with new lists, again passing 128 as the capacity argument,
        // matching the constructor.
        openColumn = SciListFactory.create(yType, 128);
        highColumn = SciListFactory.create(yType, 128);
        lowColumn = SciListFactory.create(yType, 128);
        closeColumn = SciListFactory.create(yType, 128);
    }

    @Override
    public ISciList<TY> getOpenValues() {
        return openColumn;
    }

    @Override
    public ISciList<TY> getHighValues() {
        return highColumn;
    }

    @Override
    public ISciList<TY> getLowValues() {
        return lowColumn;
    }

    @Override
    public ISciList<TY> getCloseValues() {
        return closeColumn;
    }

    @Override
    public ISciList<TY> getYValues() {
        // The close column doubles as the single y column, so code that reads this series through
        // IXyDataSeriesValues sees closing prices.
        return closeColumn;
    }

    @Override
    public boolean getHasValues() {
        // Reports values only when the base check passes and every one of the four y columns is
        // non-empty; one empty column makes the result false.
        return super.getHasValues() && openColumn.size() > 0 && highColumn.size() > 0 && lowColumn.size() > 0 && closeColumn.size() > 0;
    }

    @Override
    protected void updateYRange(IRange<TY> yRange) {
        // Only high and low are consulted, since they bound open and close in a well-formed bar;
        // e.g. highs 12 and 15 with lows 9 and 11 give a y range of 9 to 15.
        TY maximum = highColumn.getMaximum();
        yRange.setMinMax(lowColumn.getMinimum(), maximum);
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRange) {
        // A negative requested start is clamped to the first bar.
        int indexMin = Math.max(xIndexRange.getMin().intValue(), 0);

        IRange<TY> range = RangeFactory.newRange(yType);
        lock.readLock().lock();

        try {
            // The +1 turns the inclusive requested max into an exclusive end, capped at the bar
            // count; e.g. a request for 2..5 on a series of 4 bars scans indices 2 and 3.
            int indexMax = Math.min(xIndexRange.getMax().intValue() + 1, getCount());

            TY minValue;
            TY maxValue;

            if (getPositiveRange) {
                // The same range object is reused for both columns, so the high column's bounds
                // are saved in locals before the low column's scan overwrites them.
                highColumn.getMinMaxPositive(indexMin, indexMax, range);
                minValue = range.getMin();
                maxValue = range.getMax();
                lowColumn.getMinMaxPositive(indexMin, indexMax, range);
            } else {
                highColumn.getMinMax(indexMin, indexMax, range);
                minValue = range.getMin();
                maxValue = range.getMax();
                lowColumn.getMinMax(indexMin, indexMax, range);
            }

            // Merges the saved high bounds into the low column's bounds; e.g. highs spanning
            // 10..14 and lows spanning 8..12 give 8..14.
            range.union(minValue, maxValue);
        } finally {
            lock.readLock().unlock();
        }

        return range;
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Ohlc;
    }

    @Override
    public void append(TX x, TY open, TY high, TY low, TY close) {
        // Holding the write lock across all five adds keeps readers such as getWindowedYRange from
        // seeing columns of different lengths.
        lock.writeLock().lock();

        try {
            xColumn.add(x);
            openColumn.add(open);
            highColumn.add(high);
            lowColumn.add(low);
            closeColumn.add(close);

            onDataSeriesChanged(1);
            // Runs after the add, so the calculator sees the x column already holding the new
            // value.
            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues) {
        lock.writeLock().lock();

        try {
            // Records where the appended block begins, so the calculator can examine only the
            // newly added x values.
            int sizeBefore = xColumn.size();

            xColumn.addRange(xValues);
            openColumn.addRange(openValues);
            highColumn.addRange(highValues);
            lowColumn.addRange(lowValues);
            closeColumn.addRange(closeValues);

            // The change notification passes 1 whatever the number of bars appended.
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, sizeBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX[] xValues, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues) {
        // The five arrays are not compared in length here; the caller must pass equal-length
        // arrays so that the columns stay aligned.
        lock.writeLock().lock();

        try {
            int sizeBefore = xColumn.size();

            xColumn.addRange(xValues);
            openColumn.addRange(openValues);
            highColumn.addRange(highValues);
            lowColumn.addRange(lowValues);
            closeColumn.addRange(closeValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, sizeBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(IValues<TX> xValues, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues) {
        // Follows the same steps as the other bulk appends, with the values read from IValues
        // containers.
        lock.writeLock().lock();

        try {
            int sizeBefore = xColumn.size();

            xColumn.addRange(xValues);
            openColumn.addRange(openValues);
            highColumn.addRange(highValues);
            lowColumn.addRange(lowValues);
            closeColumn.addRange(closeValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, sizeBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void update(int index, TY open, TY high, TY low, TY close) {
        // The x value is left as it is, so the distribution calculator has nothing to re-examine
        // and is not called.
        lock.writeLock().lock();

        try {
            openColumn.set(index, open);
            highColumn.set(index, high);
            lowColumn.set(index, low);
            closeColumn.set(index, close);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void update(int index, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
        lock.writeLock().lock();

        try {
            // Overwrites the existing bars starting at index in each y column; the x column and
            // the bar count are untouched.
            openColumn.setRange(index, open);
            highColumn.setRange(index, high);
            lowColumn.setRange(index, low);
            closeColumn.setRange(index, close);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void update(int index, TY[] open, TY[] high, TY[] low, TY[] close) {
        lock.writeLock().lock();

        try {
            openColumn.setRange(index, open);
            highColumn.setRange(index, high);
            lowColumn.setRange(index, low);
            closeColumn.setRange(index, close);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void update(int index, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close) {
        lock.writeLock().lock();

        try {
            openColumn.setRange(index, open);
            highColumn.setRange(index, high);
            lowColumn.setRange(index, low);
            closeColumn.setRange(index, close);

            onDataSeriesChanged(1);
        } finally {
            lock.writeLock().unlock();
        }
    }


    @Override
    public void insert(int index, TX x, TY open, TY high, TY low, TY close) {
        lock.writeLock().lock();

        try {
            // Inserting at index shifts every later bar one place to the right in all five
            // columns, keeping them aligned.
            xColumn.add(index, x);
            openColumn.add(index, open);
            highColumn.add(index, high);
            lowColumn.add(index, low);
            closeColumn.add(index, close);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
        lock.writeLock().lock();

        try {
            int sizeBefore = xColumn.size();

            xColumn.addRange(startIndex, x);
            // The number of inserted x values is taken from the size difference because an
            // Iterable gives no length; e.g. a size of 10 before and 13 after tells the calculator
            // 3 values were inserted at startIndex.
            int sizeAfter = xColumn.size();

            openColumn.addRange(startIndex, open);
            highColumn.addRange(startIndex, high);
            lowColumn.addRange(startIndex, low);
            closeColumn.addRange(startIndex, close);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeAfter - sizeBefore, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, TX[] x, TY[] open, TY[] high, TY[] low, TY[] close) {
        lock.writeLock().lock();

        try {
            int sizeBefore = xColumn.size();

            // Uses the same before and after sizes as the Iterable overload so the count passed to
            // the calculator matches what the x column actually received.
            xColumn.addRange(startIndex, x);
            int sizeAfter = xColumn.size();

            openColumn.addRange(startIndex, open);
            highColumn.addRange(startIndex, high);
            lowColumn.addRange(startIndex, low);
            closeColumn.addRange(startIndex, close);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeAfter - sizeBefore, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int startIndex, IValues<TX> x, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close) {
        lock.writeLock().lock();

        try {
            int sizeBefore = xColumn.size();

            xColumn.addRange(startIndex, x);
            int sizeAfter = xColumn.size();

            openColumn.addRange(startIndex, open);
            highColumn.addRange(startIndex, high);
            lowColumn.addRange(startIndex, low);
            closeColumn.addRange(startIndex, close);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, sizeAfter - sizeBefore, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }


    @Override
    public void removeAt(int index) {
        lock.writeLock().lock();

        try {
            // The same index is removed from every column so later bars stay aligned after
            // shifting left.
            xColumn.remove(index);
            openColumn.remove(index);
            highColumn.remove(index);
            lowColumn.remove(index);
            closeColumn.remove(index);

            onDataSeriesChanged(1);
            // The calculator is told only that values were removed, not which, so it updates its
            // flags without per-value input.
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeRange(int startIndex, int count) {
        lock.writeLock().lock();

        try {
            // Removes count bars starting at startIndex from all five columns in the same order as
            // removeAt.
            xColumn.removeRange(startIndex, count);
            openColumn.removeRange(startIndex, count);
            highColumn.removeRange(startIndex, count);
            lowColumn.removeRange(startIndex, count);
            closeColumn.removeRange(startIndex, count);

            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
