/*
 * Builds the coordinate calculator for an axis by copying the viewport size, visible range, axis
 * flags and offset from AxisParams into one of three calculator types. create chooses between a
 * flipped and a plain double calculator, while createCategoryCalculator ignores isXAxis and
 * flipCoordinates.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

public final class CoordinateCalculatorFactory {

    public static ICoordinateCalculator create(final AxisParams axisParams) {

        // XOR: an unflipped X axis or a flipped Y axis gets the flipped calculator, while a
        // flipped X axis or an unflipped Y axis gets the plain one.
        final boolean doFlipCoordinates = axisParams.isXAxis ^ axisParams.flipCoordinates;

        if (doFlipCoordinates) {
            return new FlippedDoubleCoordinateCalculator(axisParams.viewportDimension, axisParams.visibleRangeMin,
                    axisParams.visibleRangeMax, axisParams.isXAxis, axisParams.isHorizontalAxis,
                    axisParams.flipCoordinates, axisParams.offset);
        } else {
            return new DoubleCoordinateCalculator(axisParams.viewportDimension, axisParams.visibleRangeMin,
                    axisParams.visibleRangeMax, axisParams.isXAxis, axisParams.isHorizontalAxis,
                    axisParams.flipCoordinates, axisParams.offset);
        }
    }

    public static ICoordinateCalculator createCategoryCalculator(final AxisParams axisParams) {
        return new CategoryCoordinateCalculator(axisParams.viewportDimension, axisParams.visibleRangeMin, axisParams.visibleRangeMax,
                axisParams.isHorizontalAxis, axisParams.offset);
    }
}
