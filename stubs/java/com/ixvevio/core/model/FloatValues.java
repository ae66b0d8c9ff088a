// Stand-in for the missing part of the com.ixvevio charting library: class FloatValues, a growable
// float array.
package com.ixvevio.core.model;

public class FloatValues implements IValues<Float> {
    private float[] items = new float[16];
    private int size;

    public FloatValues() {
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public float[] getItemsArray() {
        return items;
    }

    public float get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        return items[index];
    }

    public void add(float value) {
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
        items = new float[16];
        size = 0;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > items.length) {
            float[] grown = new float[Math.max(capacity, items.length * 2)];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
    }
}
