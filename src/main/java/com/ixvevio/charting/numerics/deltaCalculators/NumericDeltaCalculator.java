/*
 * Computes tick spacing for numeric axes through one lazily created shared instance. Each call
 * builds a new NumericDeltaComputation, runs calculateTicks on it and then reads its delta.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

public class NumericDeltaCalculator extends NumericDeltaCalculatorBase {

    private static NumericDeltaCalculator instance;
    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static NumericDeltaCalculator instance() {
        if (instance != null) {
            return instance;
        }
        instance = new NumericDeltaCalculator();
        return instance;
    }

    private NumericDeltaCalculator() {
    }

    @Override
    protected IAxisDelta<Double> calculateDeltaInternal(double min, double max, int minorsPerMajor, int preferredTicksCount) {
        final NumericDeltaComputation computation = new NumericDeltaComputation(min, max, minorsPerMajor, preferredTicksCount);
        computation.calculateTicks();
        return computation.getDelta();
    }

}
