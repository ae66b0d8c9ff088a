/*
 * Shared base for axes that position data by category index instead of by value. It fixes the
 * value type to Double with DoubleRange as the visible range type, installs a category range
 * calculation helper, and builds the category coordinate calculator from the axis layout
 * parameters.
 */
package com.ixvevio.charting.visuals.axes;

import android.support.annotation.NonNull;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.rangeCalculators.CategoryRangeCalculationHelper;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

public abstract class CategoryAxisBase extends AxisBase<Double, AxisParams> {

    protected CategoryAxisBase(@NonNull IRange<Double> defaultNonZeroRange, @NonNull IAxisModifierSurface axisModifierSurface, AxisParams axisParams) {
        super(defaultNonZeroRange, axisModifierSurface, axisParams);

        // Installed in the constructor, so each category axis starts with category-based range
        // calculation; a subclass can still install a different helper afterward.
        setRangeCalculationHelper(new CategoryRangeCalculationHelper());
    }

    @Override
    public boolean isCategoryAxis() {
        return true;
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
    protected ICoordinateCalculator createCoordinateCalculator(AxisParams axisLayoutParams) {
        // The same AxisParams instance passed to the constructor is fed to the factory each time a
        // calculator is needed.
        return CoordinateCalculatorFactory.createCategoryCalculator(axisLayoutParams);
    }
}
