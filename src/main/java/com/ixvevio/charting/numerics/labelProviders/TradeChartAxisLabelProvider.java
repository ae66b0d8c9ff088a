/*
 * Maps bar indexes on a category date axis to dates and back, extending both directions past the
 * last bar in steps of one bar time frame. The frame comes from the axis setting or, when that
 * setting is negative, from the average spacing of the bound x values.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.ICategoryDateAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Date;

public class TradeChartAxisLabelProvider extends CategoryLabelProviderBase {

    public TradeChartAxisLabelProvider() {
        this(new TradeChartAxisLabelFormatter());
    }

    protected TradeChartAxisLabelProvider(ILabelFormatter<ICategoryDateAxis> labelFormatter) {
        super(labelFormatter);
    }

    @Override
    protected <T extends Comparable<T>> double updateBarTimeFrame(ICategoryDateAxis axis, ISmartList<T> baseXValues, IMath<T> math) {
        double barTimeFrame = axis.getBarTimeFrame();
        // The axis gives the frame in seconds, and this converted value is returned whenever the
        // axis frame is zero or positive.
        double timeframe = DateIntervalUtil.fromSeconds(barTimeFrame);

        // A negative setting means estimate the frame. With more than two values, it is (last −
        // first) / (count − 1): for example, values 0, 60000, 120000 and 180000 give 180000 / 3 =
        // 60000.
        if (barTimeFrame < 0) {
            if (baseXValues != null) {
                final int count = baseXValues.size();
                if (count > 2) {
                    final int maxIndex = count - 1;
                    timeframe = (ComparableUtil.toDouble(baseXValues.get(maxIndex)) - ComparableUtil.toDouble(baseXValues.get(0))) / (maxIndex);
                }
            }

            // This also catches NaN, and the negative converted value left when there are two or
            // fewer values; 60 seconds is used in those cases.
            if (!(timeframe > 0)) {
                timeframe = DateIntervalUtil.fromSeconds(60);
            }
        }
        return timeframe;
    }

    @Override
    protected <T extends Comparable<T>> double transformIndexToDataInternal(int index, ISmartList<T> xValues, IMath<T> xMath) {
        double value = 3.15555177599999E14;
        if (!ListUtil.isNullOrEmpty(xValues)) {
            value = super.transformIndexToDataInternal(index, xValues, xMath);

            final int count = xValues.size();
            // Outside the list, the date is extrapolated from the last value: with 10 values and
            // index 12, it is the last date plus 3 bar time frames.
            if (index < 0 || index >= count) {
                final double dateValue = super.transformIndexToDataInternal(count - 1, xValues, xMath);
                final double timePadding = (index - count + 1) * getBarTimeFrame();
                final long startTime = ComparableUtil.toDate(dateValue).getTime();
                value = startTime + timePadding;
            }
        }
        return value;
    }

    @Override
    protected <T extends Comparable<T>> int transformDataToIndexInternal(double dataValue, SearchMode searchMode, ISmartList<T> xValues, IMath<T> xMath) {
        int i = super.transformDataToIndexInternal(dataValue, searchMode, xValues, xMath);

        if (!ListUtil.isNullOrEmpty(xValues)) {
            final int count = xValues.size();
            final Date lastDate = ComparableUtil.toDate(xValues.get(count - 1));
            final Date dataDate = new Date((long)dataValue);

            // A date after the last value gets an extrapolated index that is truncated. With 10
            // values, a frame of 60000 and a date 150000 past the last value, 150000 / 60000 + 9 =
            // 11.5, which becomes 11. The frame used is the one cached by the last update().
            if (dataDate.getTime() > lastDate.getTime()) {
                i = (int) ((dataDate.getTime() - lastDate.getTime()) / getBarTimeFrame() + count - 1);
            }
        }
        return i;
    }
}
