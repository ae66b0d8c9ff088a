// Stand-in for the missing part of the com.ixvevio charting library: interface
// ICoordinateCalculator, which converts between data values and pixels along one axis.
package com.ixvevio.charting.numerics.coordinateCalculators;

public interface ICoordinateCalculator {
    float getCoordinate(double dataValue);

    void getCoordinates(double[] dataValues, float[] coordinates, int count);

    double getDataValue(float pixelCoordinate);

    double getMinAsDouble();

    double getMaxAsDouble();

    int getViewportDimension();

    int getCoordinatesOffset();

    boolean hasFlippedCoordinates();

    boolean isCategoryAxisCalculator();

    boolean isHorizontalAxisCalculator();
}
