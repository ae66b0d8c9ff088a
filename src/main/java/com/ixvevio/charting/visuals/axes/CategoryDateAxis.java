/*
 * Category axis for dates that shows bar indices with trade-chart style date labels. It sets a
 * day-month-year default format, three minor ticks per major, a category tick provider and a trade
 * chart label provider, and keeps a bar time frame that changes through invalidateElement.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvevio.charting.numerics.labelProviders.TradeChartAxisLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.CategoryTickProvider;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

public class CategoryDateAxis extends CategoryAxisBase implements ICategoryDateAxis {

    public static final String DEFAULT_TEXT_FORMATTING = "dd MMM yyyy";

    /**
     * Starts at -1; changes go through invalidateElement.
     */
    private final SmartPropertyDouble barTimeFrame = new SmartPropertyDouble(invalidateElement, -1);

    public CategoryDateAxis(Context context) {
        // The default range is 0 to 10 on the double index scale, with a new modifier surface and
        // fresh layout parameters.
        this(new DoubleRange(0.0, 10.0), new AxisModifierSurface(context), new AxisParams());
    }

    protected CategoryDateAxis(@NonNull IRange<Double> defaultNonZeroRange, IAxisModifierSurface axisModifierSurface, AxisParams axisParams) {
        super(defaultNonZeroRange, axisModifierSurface, axisParams);

        // Format and minor count are set with setWeakValue, while setBarTimeFrame uses
        // setStrongValue.
        textFormatting.setWeakValue(DEFAULT_TEXT_FORMATTING);

        minorsPerMajor.setWeakValue(3);

        setTickProvider(new CategoryTickProvider());
        setLabelProvider(new TradeChartAxisLabelProvider());
    }

    @Override
    public double getBarTimeFrame() {
        return barTimeFrame.getValue();
    }

    public void setBarTimeFrame(double value) {
        barTimeFrame.setStrongValue(value);
    }
}
