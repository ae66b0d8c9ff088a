// Stand-in for the missing part of the com.ixvevio charting library: a minor and major tick spacing pair.
package com.ixvevio.charting.numerics.deltaCalculators;

public class AxisDelta<T extends Comparable<T>> implements IAxisDelta<T> {
    private T minorDelta;
    private T majorDelta;

    public AxisDelta(T minorDelta, T majorDelta) {
        this.minorDelta = minorDelta;
        this.majorDelta = majorDelta;
    }

    @Override
    public T getMinorDelta() {
        return minorDelta;
    }

    @Override
    public T getMajorDelta() {
        return majorDelta;
    }

    public void setMinorMajorDelta(T minorDelta, T majorDelta) {
        this.minorDelta = minorDelta;
        this.majorDelta = majorDelta;
    }

    @Override
    public String toString() {
        return "AxisDelta{minor=" + minorDelta + ", major=" + majorDelta + "}";
    }
}
