// Stand-in for the missing part of the com.ixvevio charting library: class
// FlippedDoubleCoordinateCalculator, a linear calculator that puts the smallest value at pixel 0.
package com.ixvevio.charting.numerics.coordinateCalculators;

public class FlippedDoubleCoordinateCalculator extends LinearCoordinateCalculator {
    public FlippedDoubleCoordinateCalculator(int viewportDimension, double min, double max, boolean isXAxis, boolean isHorizontalAxis, boolean flipCoordinates, int offset) {
        super(viewportDimension, min, max, isHorizontalAxis, flipCoordinates, offset, false);
    }

    @Override
    public boolean isCategoryAxisCalculator() {
        return false;
    }
}
