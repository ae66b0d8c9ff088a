// Stand-in for the missing part of the com.ixvevio charting library: a range of integer point indices.
package com.ixvevio.data.model;

public class IndexRange extends RangeBase<Integer> {
    public IndexRange() {
        super(-1, -1);
    }

    public IndexRange(int min, int max) {
        super(min, max);
    }

    @Override
    public boolean getIsDefined() {
        return super.getIsDefined() && getMin() >= 0 && getMax() >= 0;
    }

    @Override
    public void setMinMaxDouble(double min, double max) {
        setMinMax((int) Math.floor(min), (int) Math.ceil(max));
    }

    @Override
    public double getMinAsDouble() {
        return getMin();
    }

    @Override
    public double getMaxAsDouble() {
        return getMax();
    }

    @Override
    public Integer getDiff() {
        return getMax() - getMin();
    }
}
