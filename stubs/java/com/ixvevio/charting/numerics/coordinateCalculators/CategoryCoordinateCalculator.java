// Stand-in for the missing part of the com.ixvevio charting library: class
// CategoryCoordinateCalculator, a linear calculator over point indices.
package com.ixvevio.charting.numerics.coordinateCalculators;

public class CategoryCoordinateCalculator extends LinearCoordinateCalculator {
    public CategoryCoordinateCalculator(int viewportDimension, double min, double max, boolean isHorizontalAxis, int offset) {
        super(viewportDimension, min, max, isHorizontalAxis, false, offset, false);
    }

    @Override
    public boolean isCategoryAxisCalculator() {
        return true;
    }
}
