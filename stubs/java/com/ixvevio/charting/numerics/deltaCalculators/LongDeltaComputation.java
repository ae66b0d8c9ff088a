// Stand-in for the missing part of the com.ixvevio charting library: picks a "nice" whole-number major spacing for a long range (category indices, time spans), and the minor spacing below it.
package com.ixvevio.charting.numerics.deltaCalculators;

public class LongDeltaComputation {
    private final AxisDelta<Long> delta;

    public LongDeltaComputation(long min, long max, int minorsPerMajor, int preferredTicksCount) {
        final long major = Math.max(1L, (long) Math.ceil(NumericDeltaComputation.niceStep(max - min, preferredTicksCount)));
        final long minor = minorsPerMajor > 0 ? Math.max(1L, major / minorsPerMajor) : major;
        delta = new AxisDelta<Long>(minor, major);
    }

    public AxisDelta<Long> getDelta() {
        return delta;
    }
}
