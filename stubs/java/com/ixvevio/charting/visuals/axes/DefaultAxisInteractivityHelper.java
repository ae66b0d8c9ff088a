// Stand-in for the missing part of the com.ixvevio charting library: class
// DefaultAxisInteractivityHelper, which scrolls and zooms a range with the axis's coordinate
// calculator.
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;

public class DefaultAxisInteractivityHelper implements IAxisInteractivityHelper {
    private final ICoordinateCalculator calculator;

    public DefaultAxisInteractivityHelper(ICoordinateCalculator calculator) {
        this.calculator = calculator;
    }

    /**
     * Moves both ends by the data distance that the given pixels cover.
     */
    @Override
    public void scroll(IRange range, float pixels) {
        final double delta = dataDelta(pixels);
        range.setMinMaxDouble(range.getMinAsDouble() - delta, range.getMaxAsDouble() - delta);
    }

    @Override
    public void scrollInMinDirection(IRange range, float pixels) {
        range.setMinMaxDouble(range.getMinAsDouble() - dataDelta(pixels), range.getMaxAsDouble());
    }

    @Override
    public void scrollInMaxDirection(IRange range, float pixels) {
        range.setMinMaxDouble(range.getMinAsDouble(), range.getMaxAsDouble() - dataDelta(pixels));
    }

    /**
     * Sets the range to the data values under the two pixel coordinates.
     */
    @Override
    public void zoom(IRange range, float fromCoordinate, float toCoordinate) {
        final double from = calculator.getDataValue(fromCoordinate);
        final double to = calculator.getDataValue(toCoordinate);
        range.setMinMaxDouble(Math.min(from, to), Math.max(from, to));
    }

    /**
     * Grows each end by its fraction of the current span; negative fractions shrink it.
     */
    @Override
    public void zoomBy(IRange range, double minFraction, double maxFraction) {
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();
        final double diff = max - min;
        range.setMinMaxDouble(min - diff * minFraction, max + diff * maxFraction);
    }

    @Override
    public void clipRange(IRange range, IRange maximumRange, ClipMode clipMode) {
        if (maximumRange == null || clipMode == ClipMode.None) return;
        final double min = Math.max(range.getMinAsDouble(), maximumRange.getMinAsDouble());
        final double max = Math.min(range.getMaxAsDouble(), maximumRange.getMaxAsDouble());
        if (min < max) range.setMinMaxDouble(min, max);
    }

    private double dataDelta(float pixels) {
        final int dimension = calculator.getViewportDimension();
        if (dimension == 0) return 0d;
        final double perPixel = (calculator.getMaxAsDouble() - calculator.getMinAsDouble()) / dimension;
        return calculator.isHorizontalAxisCalculator() ? pixels * perPixel : -pixels * perPixel;
    }
}
