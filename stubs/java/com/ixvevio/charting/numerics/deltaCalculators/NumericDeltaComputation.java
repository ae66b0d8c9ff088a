// Stand-in for the missing part of the com.ixvevio charting library: picks a "nice" major spacing (1, 2 or 5 times a power of ten) for a double range, and the minor spacing below it.
package com.ixvevio.charting.numerics.deltaCalculators;

public class NumericDeltaComputation {
    private final double min;
    private final double max;
    private final int minorsPerMajor;
    private final int preferredTicksCount;
    private AxisDelta<Double> delta = new AxisDelta<Double>(0d, 0d);

    public NumericDeltaComputation(double min, double max, int minorsPerMajor, int preferredTicksCount) {
        this.min = min;
        this.max = max;
        this.minorsPerMajor = minorsPerMajor;
        this.preferredTicksCount = preferredTicksCount;
    }

    public void calculateTicks() {
        final double major = niceStep(max - min, preferredTicksCount);
        delta = new AxisDelta<Double>(minorsPerMajor > 0 ? major / minorsPerMajor : major, major);
    }

    public AxisDelta<Double> getDelta() {
        return delta;
    }

    /** Smallest of 1, 2, 5 or 10 times a power of ten that splits span into at most ticksCount steps; 0 for an empty span. */
    static double niceStep(double span, int ticksCount) {
        if (!(span > 0) || Double.isInfinite(span)) {
            return 0d;
        }
        final double rough = span / Math.max(ticksCount, 1);
        final double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        final double residual = rough / magnitude;
        final double nice;
        if (residual <= 1) {
            nice = 1;
        } else if (residual <= 2) {
            nice = 2;
        } else if (residual <= 5) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * magnitude;
    }
}
