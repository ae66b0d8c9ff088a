// Stand-in for the missing part of the com.ixvevio charting library: the base of the delta calculators for double-valued axes.
package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.ComparableUtil;

public abstract class NumericDeltaCalculatorBase implements IDeltaCalculator<Double> {
    @Override
    public IAxisDelta<Double> getDeltaFromRange(Comparable minValue, Comparable maxValue, int minorsPerMajor, int preferredTicksCount) {
        return calculateDeltaInternal(ComparableUtil.toDouble(minValue), ComparableUtil.toDouble(maxValue), minorsPerMajor, preferredTicksCount);
    }

    protected abstract IAxisDelta<Double> calculateDeltaInternal(double min, double max, int minorsPerMajor, int preferredTicksCount);
}
