// Stand-in for the missing part of the com.ixvevio charting library: class IntegerValues, a growable
// int array.
package com.ixvevio.core.model;

public class IntegerValues implements IValues<Integer> {
    private int[] items = new int[16];
    private int size;

    public IntegerValues() {
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int[] getItemsArray() {
        return items;
    }

    public int get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        return items[index];
    }

    public void add(int value) {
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
        items = new int[16];
        size = 0;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > items.length) {
            int[] grown = new int[Math.max(capacity, items.length * 2)];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
    }
}
