// Stand-in for the missing part of the com.ixvevio charting library: class SciListFactory, which
// builds growable columns.
package com.ixvevio.data.model;

public final class SciListFactory {
    private SciListFactory() {
    }

    public static <T extends Comparable<T>> ISciList<T> create(Class<T> type, int capacity) {
        return new SmartList<T>(type, capacity, 0);
    }

    public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> type, int capacity) {
        return new SmartList<T>(type, capacity, 0);
    }
}
