// Stand-in for the missing part of the com.ixvevio charting library: works out tick spacing for a visible range.
package com.ixvevio.charting.numerics.deltaCalculators;

public interface IDeltaCalculator<T extends Comparable<T>> {
    /** Spacing that gives about preferredTicksCount major ticks, each split into minorsPerMajor minor steps. */
    IAxisDelta<T> getDeltaFromRange(Comparable minValue, Comparable maxValue, int minorsPerMajor, int preferredTicksCount);
}
