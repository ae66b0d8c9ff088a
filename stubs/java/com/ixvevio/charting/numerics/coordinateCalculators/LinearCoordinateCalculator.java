// Stand-in for the missing part of the com.ixvevio charting library: the shared
// linear mapping behind the double and category coordinate calculators. With maxAtZero the
// largest value is at pixel 0, as a vertical axis needs.
package com.ixvevio.charting.numerics.coordinateCalculators;

abstract class LinearCoordinateCalculator implements ICoordinateCalculator {
    private final int viewportDimension;
    private final double min;
    private final double max;
    private final boolean isHorizontal;
    private final boolean flipCoordinates;
    private final int offset;
    private final boolean maxAtZero;

    LinearCoordinateCalculator(int viewportDimension, double min, double max, boolean isHorizontal, boolean flipCoordinates, int offset, boolean maxAtZero) {
        this.viewportDimension = viewportDimension;
        this.min = min;
        this.max = max;
        this.isHorizontal = isHorizontal;
        this.flipCoordinates = flipCoordinates;
        this.offset = offset;
        this.maxAtZero = maxAtZero;
    }

    @Override
    public final float getCoordinate(double dataValue) {
        final double diff = max - min;
        if (diff == 0) return 0f;
        final double fraction = (dataValue - min) / diff;
        return (float) ((maxAtZero ? 1d - fraction : fraction) * viewportDimension);
    }

    @Override
    public final void getCoordinates(double[] dataValues, float[] coordinates, int count) {
        for (int i = 0; i < count; i++) {
            coordinates[i] = getCoordinate(dataValues[i]);
        }
    }

    @Override
    public final double getDataValue(float pixelCoordinate) {
        if (viewportDimension == 0) return min;
        final double fraction = pixelCoordinate / (double) viewportDimension;
        return min + (maxAtZero ? 1d - fraction : fraction) * (max - min);
    }

    @Override
    public final double getMinAsDouble() {
        return min;
    }

    @Override
    public final double getMaxAsDouble() {
        return max;
    }

    @Override
    public final int getViewportDimension() {
        return viewportDimension;
    }

    @Override
    public final int getCoordinatesOffset() {
        return offset;
    }

    @Override
    public final boolean hasFlippedCoordinates() {
        return flipCoordinates;
    }

    @Override
    public final boolean isHorizontalAxisCalculator() {
        return isHorizontal;
    }
}
