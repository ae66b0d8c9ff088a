// Stand-in for the missing part of the com.ixvevio charting library: a linear axis of double values.
package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.NumericLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.NumericTickProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.NumericRangeCalculationHelper;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

/**
 * Builds a Double axis that starts with a 0 to 10 visible range and numeric label, tick and range
 * helpers.
 */
public class NumericAxis extends AxisBase<Double, AxisParams> {
    public NumericAxis(Context context) {
        super(new DoubleRange(0d, 10d), new AxisModifierSurface(context), new AxisParams());
        setLabelProvider(new NumericLabelProvider());
        setTickProvider(new NumericTickProvider());
        setRangeCalculationHelper(new NumericRangeCalculationHelper<Double>());
    }

    @Override
    protected Class<? extends IRange<Double>> getVisibleRangeType() {
        return DoubleRange.class;
    }

    @Override
    protected Class<Double> getType() {
        return Double.class;
    }

    @Override
    protected ICoordinateCalculator createCoordinateCalculator(AxisParams axisParams) {
        return CoordinateCalculatorFactory.create(axisParams);
    }
}
