// Stand-in for the missing part of the com.ixvevio charting library: the array-backed column
// behind SciListFactory and FifoBufferFactory. With a FIFO capacity, adding to a full list drops
// the oldest values first.
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

final class SmartList<T extends Comparable<T>> implements ISmartList<T> {
    private final IMath<T> math;
    private final int fifoCapacity;
    private Object[] items;
    private int size;

    // Distribution flags, kept up to date on appends and rebuilt lazily after other changes.
    private boolean flagsDirty = false;
    private boolean sortedAscending = true;
    private boolean evenlySpaced = true;

    SmartList(Class<T> type, int capacity, int fifoCapacity) {
        this.math = GenericMathFactory.create(type);
        this.fifoCapacity = fifoCapacity;
        this.items = new Object[Math.max(capacity, 4)];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(int index) {
        checkIndex(index, size);
        return (T) items[index];
    }

    @Override
    public void set(int index, T value) {
        checkIndex(index, size);
        items[index] = value;
        flagsDirty = true;
    }

    @Override
    public void add(T value) {
        if (fifoCapacity > 0 && size == fifoCapacity) {
            removeRange(0, 1);
        }
        ensureCapacity(size + 1);
        items[size++] = value;
        if (!flagsDirty) updateFlagsForLast();
    }

    @Override
    public void add(int index, T value) {
        if (index == size) {
            add(value);
            return;
        }
        checkIndex(index, size + 1);
        ensureCapacity(size + 1);
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = value;
        size++;
        flagsDirty = true;
        trimFifo();
    }

    @Override
    public void addRange(Iterable<T> values) {
        for (T value : values) add(value);
    }

    @Override
    public void addRange(T[] values) {
        for (T value : values) add(value);
    }

    @Override
    public void addRange(IValues<T> values) {
        addRange(toList(values));
    }

    @Override
    public void addRange(int index, Iterable<T> values) {
        int i = index;
        for (T value : values) insertNoTrim(i++, value);
        trimFifo();
    }

    @Override
    public void addRange(int index, T[] values) {
        int i = index;
        for (T value : values) insertNoTrim(i++, value);
        trimFifo();
    }

    @Override
    public void addRange(int index, IValues<T> values) {
        addRange(index, toList(values));
    }

    /**
     * Overwrites from index on; values past the current end are appended.
     */
    @Override
    public void setRange(int index, Iterable<T> values) {
        int i = index;
        for (T value : values) {
            if (i < size) {
                set(i, value);
            } else {
                add(value);
            }
            i++;
        }
    }

    @Override
    public void setRange(int index, T[] values) {
        setRange(index, java.util.Arrays.asList(values));
    }

    @Override
    public void setRange(int index, IValues<T> values) {
        setRange(index, toList(values));
    }

    @Override
    public void remove(int index) {
        removeRange(index, 1);
    }

    @Override
    public void removeRange(int startIndex, int count) {
        if (count <= 0) return;
        checkIndex(startIndex, size);
        checkIndex(startIndex + count - 1, size);
        System.arraycopy(items, startIndex + count, items, startIndex, size - startIndex - count);
        for (int i = size - count; i < size; i++) items[i] = null;
        size -= count;
        flagsDirty = true;
    }

    @Override
    public void clear() {
        for (int i = 0; i < size; i++) items[i] = null;
        size = 0;
        flagsDirty = false;
        sortedAscending = true;
        evenlySpaced = true;
    }

    /**
     * Grows with zero values, or shrinks from the end.
     */
    @Override
    public void setSize(int newSize) {
        ensureCapacity(newSize);
        final T zero = math.getZeroValue();
        for (int i = size; i < newSize; i++) items[i] = zero;
        for (int i = newSize; i < size; i++) items[i] = null;
        size = newSize;
        flagsDirty = true;
    }

    @Override
    public T getMinimum() {
        T result = math.getMaxValue();
        for (int i = 0; i < size; i++) result = math.min(result, get(i));
        return result;
    }

    @Override
    public T getMaximum() {
        T result = math.getMinValue();
        for (int i = 0; i < size; i++) result = math.max(result, get(i));
        return result;
    }

    @Override
    public void getMinMax(IRange<T> range) {
        getMinMax(0, size, range);
    }

    /**
     * Scans start (inclusive) to end (exclusive). An empty scan leaves min at the type's largest
     * value and max at its smallest.
     */
    @Override
    public void getMinMax(int start, int end, IRange<T> range) {
        T min = math.getMaxValue();
        T max = math.getMinValue();
        for (int i = start; i < end; i++) {
            final T value = get(i);
            min = math.min(min, value);
            max = math.max(max, value);
        }
        range.setMinMax(min, max);
    }

    @Override
    public void getMinMaxPositive(int start, int end, IRange<T> range) {
        final T zero = math.getZeroValue();
        T min = math.getMaxValue();
        T max = math.getMinValue();
        for (int i = start; i < end; i++) {
            final T value = get(i);
            if (value.compareTo(zero) > 0) {
                min = math.min(min, value);
                max = math.max(max, value);
            }
        }
        range.setMinMax(min, max);
    }

    @Override
    public void getDoubleValues(DoubleValues dest, IntegerValues indices) {
        final int count = indices.size();
        final int[] source = indices.getItemsArray();
        dest.setSize(count);
        final double[] target = dest.getItemsArray();
        for (int i = 0; i < count; i++) {
            target[i] = math.toDouble(get(source[i]));
        }
    }

    @Override
    public boolean isDataSortedAscending() {
        refreshFlags();
        return sortedAscending;
    }

    @Override
    public boolean isDataEvenlySpaced() {
        refreshFlags();
        return evenlySpaced;
    }

    @Override
    public int findIndex(T value, SearchMode searchMode) {
        final double[] values = new double[size];
        for (int i = 0; i < size; i++) values[i] = math.toDouble(get(i));
        return search(values, size, isDataSortedAscending(), math.toDouble(value), searchMode);
    }

    /**
     * Index of value in the first count items. Exact gives -1 when absent; RoundDown gives the
     * last item not above value, RoundUp the first not below, both clamped to the list; Nearest
     * gives the closest.
     */
    static int search(double[] values, int count, boolean isSorted, double value, SearchMode searchMode) {
        if (count == 0) return -1;
        if (!isSorted) {
            int best = -1;
            for (int i = 0; i < count; i++) {
                final double v = values[i];
                switch (searchMode) {
                    case Exact:
                        if (v == value) return i;
                        break;
                    case RoundDown:
                        if (v <= value && (best < 0 || v > values[best])) best = i;
                        break;
                    case RoundUp:
                        if (v >= value && (best < 0 || v < values[best])) best = i;
                        break;
                    default:
                        if (best < 0 || Math.abs(v - value) < Math.abs(values[best] - value)) best = i;
                        break;
                }
            }
            if (best < 0 && searchMode != SearchMode.Exact) {
                best = searchMode == SearchMode.RoundDown ? 0 : count - 1;
            }
            return best;
        }
        // First index whose value is not below the searched value.
        int lo = 0;
        int hi = count;
        while (lo < hi) {
            final int mid = (lo + hi) >>> 1;
            if (values[mid] < value) lo = mid + 1;
            else hi = mid;
        }
        switch (searchMode) {
            case Exact:
                return lo < count && values[lo] == value ? lo : -1;
            case RoundUp:
                return Math.min(lo, count - 1);
            case RoundDown:
                if (lo < count && values[lo] == value) return lo;
                return Math.max(lo - 1, 0);
            default:
                if (lo >= count) return count - 1;
                if (lo == 0) return 0;
                return value - values[lo - 1] <= values[lo] - value ? lo - 1 : lo;
        }
    }

    private void updateFlagsForLast() {
        if (size < 2) return;
        final T last = get(size - 1);
        final T previous = get(size - 2);
        if (previous.compareTo(last) > 0) sortedAscending = false;
        if (evenlySpaced && size > 2) {
            final double firstStep = math.toDouble(get(1)) - math.toDouble(get(0));
            final double step = math.toDouble(last) - math.toDouble(previous);
            if (!nearlyEqual(firstStep, step)) evenlySpaced = false;
        }
    }

    private void refreshFlags() {
        if (!flagsDirty) return;
        sortedAscending = true;
        evenlySpaced = true;
        flagsDirty = false;
        final int count = size;
        size = 0;
        for (int i = 0; i < count; i++) {
            size++;
            updateFlagsForLast();
        }
    }

    private static boolean nearlyEqual(double a, double b) {
        return Math.abs(a - b) <= 1e-9 * Math.max(1d, Math.max(Math.abs(a), Math.abs(b)));
    }

    private void insertNoTrim(int index, T value) {
        checkIndex(index, size + 1);
        ensureCapacity(size + 1);
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = value;
        size++;
        flagsDirty = true;
    }

    private void trimFifo() {
        if (fifoCapacity > 0 && size > fifoCapacity) {
            removeRange(0, size - fifoCapacity);
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> toList(IValues<T> values) {
        final Object array = values.getItemsArray();
        final int count = values.size();
        final List<T> list = new ArrayList<T>(count);
        for (int i = 0; i < count; i++) list.add((T) Array.get(array, i));
        return list;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > items.length) {
            final Object[] grown = new Object[Math.max(capacity, items.length * 2)];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
    }

    private static void checkIndex(int index, int bound) {
        if (index < 0 || index >= bound) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + bound);
        }
    }
}
