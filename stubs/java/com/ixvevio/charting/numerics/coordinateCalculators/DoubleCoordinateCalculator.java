// Stand-in for the missing part of the com.ixvevio charting library: class
// DoubleCoordinateCalculator, a linear calculator that puts the largest value at pixel 0.
package com.ixvevio.charting.numerics.coordinateCalculators;

public class DoubleCoordinateCalculator extends LinearCoordinateCalculator {
    public DoubleCoordinateCalculator(int viewportDimension, double min, double max, boolean isXAxis, boolean isHorizontalAxis, boolean flipCoordinates, int offset) {
        super(viewportDimension, min, max, isHorizontalAxis, flipCoordinates, offset, true);
    }

    @Override
    public boolean isCategoryAxisCalculator() {
        return false;
    }
}
