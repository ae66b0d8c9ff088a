/*
 * Time axis over Date values. The constructor installs a day-month-year default format, five minor
 * ticks per major, and date tick, label and range calculation helpers. The default visible range
 * spans one day either side of construction time. Minimal zoom checks compare the range span in
 * milliseconds with a Long constraint.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvevio.charting.numerics.labelProviders.DateLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.DateTickProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.DateRangeCalculationHelper;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.IRange;

import java.util.Date;

public class DateAxis extends AxisBase<Date, AxisParams> {

    public static final String DEFAULT_TEXT_FORMATTING = "dd MMM yyyy";

    public DateAxis(Context context) {
        this(createDefaultRange(), new AxisModifierSurface(context), new AxisParams());
    }

    protected DateAxis(@NonNull IRange<Date> defaultNonZeroRange, @NonNull IAxisModifierSurface axisModifierSurface, AxisParams axisParams) {
        super(defaultNonZeroRange, axisModifierSurface, axisParams);

        textFormatting.setWeakValue(DEFAULT_TEXT_FORMATTING);

        // Five minor ticks per major here, compared with three on the category date axis.
        minorsPerMajor.setWeakValue(5);

        setTickProvider(new DateTickProvider());
        setLabelProvider(new DateLabelProvider());

        setRangeCalculationHelper(new DateRangeCalculationHelper());
    }

    @Override
    protected boolean isMinimalZoomConstrainSatisfied(IRange<Date> range) {
        Comparable minimalZoomConstrain = getMinimalZoomConstrain();

        // A null constraint allows any zoom; otherwise the range's span in milliseconds from
        // getDiff().getTime() must be at least the constraint, and both are compared as doubles.
        return minimalZoomConstrain == null || ComparableUtil.toDouble(range.getDiff().getTime()) >= ComparableUtil.toDouble(minimalZoomConstrain);
    }

    @Override
    protected Class<? extends IRange<Date>> getVisibleRangeType() {
        return DateRange.class;
    }

    @Override
    protected Class<Date> getType() {
        return Date.class;
    }

    @Override
    protected Class<? extends Comparable> getMinimalZoomConstrainType() {
        // Long matches the millisecond span compared in isMinimalZoomConstrainSatisfied.
        return Long.class;
    }

    /**
     * Builds a two-day range centred on the current time, for example from yesterday at this
     * moment to tomorrow at this moment.
     */
    private static DateRange createDefaultRange() {
        Date now = new Date();

        Date min = new Date(now.getTime() - DateIntervalUtil.fromDays(1));
        Date max = new Date(now.getTime() + DateIntervalUtil.fromDays(1));

        return new DateRange(min, max);
    }
}
