// Stand-in for the missing part of the com.ixvevio charting library: class FifoBufferFactory,
// which builds columns that drop their oldest value once full.
package com.ixvevio.data.model;

public final class FifoBufferFactory {
    private FifoBufferFactory() {
    }

    public static <T extends Comparable<T>> ISciList<T> create(Class<T> type, int fifoCapacity) {
        return new SmartList<T>(type, fifoCapacity, fifoCapacity);
    }

    public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> type, int fifoCapacity) {
        return new SmartList<T>(type, fifoCapacity, fifoCapacity);
    }
}
