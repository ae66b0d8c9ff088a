/*
 * Abstract base for a chart data series: it fixes the x and y value types, derives a math helper
 * for each, and holds a read-write lock that guards the series data. Range queries create a new
 * range, take the read lock, and let the subclass fill the range through updateXRange or
 * updateYRange; the min and max getters build on those queries. Observers live in a separate list
 * under their own monitor, and onDataSeriesChanged notifies them, including when the series name
 * changes.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class DataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {
    public static final int DEFAULT_SIZE = 128;
    protected static final String TAG = "DataSeries";
    /**
     * Guarded by syncLock, not by the data lock, so observer registration never waits on data
     * readers or writers.
     */
    private final List<IDataSeriesObserver> observers = new ArrayList<IDataSeriesObserver>();
    protected final Class<TX> xType;
    protected final Class<TY> yType;
    protected final IMath<TX> xMath;
    protected final IMath<TY> yMath;
    /**
     * Exposed through getLock so callers can hold it across several reads; the range getters take
     * its read lock.
     */
    protected final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Object syncLock = new Object();
    private boolean acceptsUnsortedData = false;
    private String seriesName;

    protected DataSeries(Class<TX> xType, Class<TY> yType) {
        this.xType = xType;
        this.yType = yType;
        xMath = GenericMathFactory.create(xType);
        yMath = GenericMathFactory.create(yType);
    }

    @Override
    public final ReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final boolean getAcceptsUnsortedData() {
        return acceptsUnsortedData;
    }

    @Override
    public final void setAcceptsUnsortedData(boolean value) {
        acceptsUnsortedData = value;
    }

    @Override
    public final String getSeriesName() {
        return seriesName;
    }

    @Override
    public final void setSeriesName(String value) {
        // Objects.equals tolerates null on either side, and setting the same name again fires no
        // notification.
        if (!Objects.equals(seriesName, value)) {
            seriesName = value;
            onDataSeriesChanged(1);
        }
    }

    @Override
    public final IRange<TX> getXRange() {
        final IRange<TX> range = RangeFactory.newRange(xType);
        lock.readLock().lock();
        try {
            // Each call fills its own range instance, so a later call does not overwrite the
            // values a caller already holds.
            updateXRange(range);
        } finally {
            lock.readLock().unlock();
        }
        return range;
    }

    @Override
    public final IRange<TY> getYRange() {
        final IRange<TY> range = RangeFactory.newRange(yType);
        lock.readLock().lock();
        try {
            updateYRange(range);
        } finally {
            lock.readLock().unlock();
        }
        return range;
    }

    @Override
    public final void clear() {
        clear(true);
    }

    @Override
    public TX getXMin() {
        // Each min or max getter builds and fills a new range, so calling getXMin and then getXMax
        // locks twice and the data may change in between; call getXRange once for a matching pair.
        return getXRange().getMin();
    }

    @Override
    public TX getXMax() {
        return getXRange().getMax();
    }

    @Override
    public TY getYMin() {
        return getYRange().getMin();
    }

    @Override
    public TY getYMax() {
        return getYRange().getMax();
    }

    @Override
    public final Class<TX> getXType() {
        return xType;
    }

    @Override
    public final Class<TY> getYType() {
        return yType;
    }

    @Override
    public final IMath<TX> getXMath() {
        return xMath;
    }

    @Override
    public final IMath<TY> getYMath() {
        return yMath;
    }

    @Override
    public boolean getHasValues() {
        // Depends on the subclass count: zero entries gives false.
        return getCount() > 0;
    }

    @Override
    public final void addObserver(IDataSeriesObserver obs) {
        Guard.notNull(obs, "observer");

        synchronized (syncLock) {
            // The contains check makes registration idempotent, so an observer added twice is
            // notified once per change.
            if (!observers.contains(obs)) {
                observers.add(obs);
            }
        }
    }

    @Override
    public final void removeObserver(IDataSeriesObserver obs) {
        synchronized (syncLock) {
            // Removing an observer that was never added leaves the list unchanged.
            observers.remove(obs);
        }
    }

    protected final void onDataSeriesChanged(int dataSeriesUpdate) {
        synchronized (syncLock) {
            // Observers are called in registration order while syncLock is held, so add or remove
            // calls from other threads wait until every observer has been notified.
            int size = observers.size();

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    observers.get(i).onDataSeriesChanged(this, dataSeriesUpdate);
                }
            }
        }
    }

    /**
     * Runs with the read lock held and must write the bounds into the given range rather than
     * return a new one.
     */
    protected abstract void updateXRange(IRange<TX> range);

    protected abstract void updateYRange(IRange<TY> range);
}
