// Stand-in for the missing part of the com.ixvevio charting library: a range of doubles.
package com.ixvevio.data.model;

public class DoubleRange extends RangeBase<Double> {
    public DoubleRange() {
        super(Double.NaN, Double.NaN);
    }

    public DoubleRange(Double min, Double max) {
        super(min, max);
    }

    @Override
    public boolean getIsDefined() {
        return super.getIsDefined() && !getMin().isNaN() && !getMax().isNaN() && !getMin().isInfinite() && !getMax().isInfinite();
    }

    @Override
    public void setMinMaxDouble(double min, double max) {
        setMinMax(min, max);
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
    public Double getDiff() {
        return getMax() - getMin();
    }
}
