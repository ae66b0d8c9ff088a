// Stand-in for the missing part of the com.ixvevio charting library: class
// DefaultTickCoordinatesProvider, which converts the tick provider's ticks with the axis's
// current coordinate calculator.
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class DefaultTickCoordinatesProvider extends AxisProviderBase<IAxisCore> implements ITickCoordinatesProvider {
    private final TickCoordinates tickCoordinates = new TickCoordinates();

    @Override
    public void update() {
        tickCoordinates.getMajorTickCoordinates().clear();
        tickCoordinates.getMinorTickCoordinates().clear();
        if (axis == null || axis.getTickProvider() == null) return;
        final ICoordinateCalculator calculator = axis.getCurrentCoordinateCalculator();
        if (calculator == null) return;
        final AxisTicks ticks = axis.getTickProvider().getTicks();
        convert(calculator, ticks.getMajorTicks(), tickCoordinates.getMajorTickCoordinates());
        convert(calculator, ticks.getMinorTicks(), tickCoordinates.getMinorTickCoordinates());
    }

    @Override
    public TickCoordinates getTickCoordinates() {
        return tickCoordinates;
    }

    private static void convert(ICoordinateCalculator calculator, DoubleValues values, FloatValues coordinates) {
        coordinates.setSize(values.size());
        calculator.getCoordinates(values.getItemsArray(), coordinates.getItemsArray(), values.size());
    }
}
