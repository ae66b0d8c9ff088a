// Stand-in for the missing part of the com.ixvevio charting library: class DoubleValues, a growable
// double array.
package com.ixvevio.core.model;

public class DoubleValues implements IValues<Double> {
    private double[] items = new double[16];
    private int size;

    public DoubleValues() {
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public double[] getItemsArray() {
        return items;
    }

    public double get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        return items[index];
    }

    public void add(double value) {
        ensureCapacity(size + 1);
        items[size++] = value;
    }

    /**
     * Grows or shrinks the count; the backing array always has room for it afterwards.
     */
    public void setSize(int newSize) {
        ensureCapacity(newSize);
        size = newSize;
    }

    public void clear() {
        size = 0;
    }

    public void disposeItems() {
        items = new double[16];
        size = 0;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > items.length) {
            double[] grown = new double[Math.max(capacity, items.length * 2)];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
    }
}
