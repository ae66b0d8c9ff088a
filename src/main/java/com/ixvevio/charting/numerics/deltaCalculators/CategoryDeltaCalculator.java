/*
 * Computes major and minor tick spacing for category axes, whose values are integer indexes. The
 * range is widened to whole indexes and passed to a LongDeltaComputation, and instance() hands out
 * one lazily created shared object.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Guard;

public class CategoryDeltaCalculator implements IDeltaCalculator<Long> {

    private static CategoryDeltaCalculator instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CategoryDeltaCalculator instance() {
        if (instance != null) {
            return instance;
        }
        instance = new CategoryDeltaCalculator();
        return instance;
    }

    private CategoryDeltaCalculator() {

    }

    @Override
    public IAxisDelta<Long> getDeltaFromRange(Comparable minValue, Comparable maxValue, int minorsPerMajor, int preferredTicksCount) {
        // Floor the minimum and ceil the maximum so the range covers every partly visible index;
        // for example, 2.3..7.6 becomes 2..8.
        int minIndex = (int) Math.floor(ComparableUtil.toDouble(minValue));
        int maxIndex = (int) Math.ceil(ComparableUtil.toDouble(maxValue));

        Guard.notNull(minIndex, "Value minDelta is not an integer number");
        Guard.notNull(maxIndex, "Value maxDelta is not an integer number");

        return calculateDeltaInternal(minIndex, maxIndex, minorsPerMajor, preferredTicksCount);
    }

    /**
     * Subclasses can override this to change how the widened index range becomes a delta.
     */
    protected IAxisDelta<Long> calculateDeltaInternal(int minIndex, int maxIndex, int minorsPerMajor, int preferredTicksCount) {

        IAxisDelta<Long> delta;
        final LongDeltaComputation categoryDeltaComputation = new LongDeltaComputation(minIndex, maxIndex, minorsPerMajor, preferredTicksCount);
        delta = categoryDeltaComputation.getDelta();

        return delta;
    }
}
