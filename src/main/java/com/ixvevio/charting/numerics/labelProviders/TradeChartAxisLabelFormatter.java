/*
 * Formats date labels for a category date axis, choosing a pattern by zoom level. update maps the
 * visible index range to dates through the axis's ICategoryLabelProvider, then sets a level from
 * the date span and the bar time frame. The format calls pick a pattern from the static arrays by
 * that level. A non-empty axis cursor format overrides the level-based choice for cursor labels.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.ICategoryDateAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.StringUtil;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.DoubleRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TradeChartAxisLabelFormatter implements ILabelFormatter<ICategoryDateAxis> {

    /**
     * These arrays are static, so every instance shares the same pattern objects.
     */
    private static final SimpleDateFormat[] formatters;
    private static final SimpleDateFormat[] cursorFormatters;

    static {
        formatters = new SimpleDateFormat[]{
                new SimpleDateFormat("MMM yyy", Locale.getDefault()),
                new SimpleDateFormat("yyy MMM", Locale.getDefault()),
                new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()),
                new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault()),
        };

        cursorFormatters = new SimpleDateFormat[]{
                new SimpleDateFormat("yyyy", Locale.getDefault()),
                new SimpleDateFormat("MMM", Locale.getDefault()),
                new SimpleDateFormat("dd MMM", Locale.getDefault()),
                new SimpleDateFormat("HH:mm", Locale.getDefault()),
        };
    }

    private boolean useCursorFormat;
    /**
     * Set by update to 0 for spans over two years, to -1 for day and month views, and to 3
     * otherwise.
     */
    private int level;
    private final SimpleDateFormat cursorDateFormat;

    public TradeChartAxisLabelFormatter() {
        this.cursorDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    @Override
    public void update(ICategoryDateAxis axis) {

        // Stays at 3 when the date range is undefined, or when it is short and the bars are
        // shorter than a day.
        this.level = 3;

        // Guard requires an ICategoryLabelProvider and a DoubleRange visible range.
        final ICategoryLabelProvider labelProvider = Guard.instanceOfAndNotNull(axis.getLabelProvider(), ICategoryLabelProvider.class);
        final DoubleRange range = Guard.instanceOfAndNotNull(axis.getVisibleRange(), DoubleRange.class);

        // The visible range holds indexes; floor and ceil widen it to whole bars before each end
        // is mapped to a date.
        final DateRange dateRange = new DateRange(
                ComparableUtil.toDate(labelProvider.transformIndexToData((int) Math.floor(range.getMin().doubleValue()))),
                ComparableUtil.toDate(labelProvider.transformIndexToData((int) Math.ceil(range.getMax().doubleValue())))
                );

        if (dateRange.getIsDefined()) {
            final long diff = dateRange.getDiff().getTime();
            // Example: 3 years visible gives level 0; 30 days, or 5 days of daily bars, gives -1;
            // 5 days of hourly bars keeps 3. The two-year test runs first, so the bar time frame
            // only matters below that span.
            if (diff > DateIntervalUtil.fromYears(2)) {
                level = 0;
            } else if (diff > DateIntervalUtil.fromDays(14) || labelProvider.getBarTimeFrame() >= DateIntervalUtil.fromDays(1)) {
                level = -1; //day / month formatter
            }
        }

        final String cursorTextFormatting = axis.getCursorTextFormatting();
        // Remembered so that formatCursorLabel uses the axis pattern instead of the level-based
        // one.
        useCursorFormat = !StringUtil.isNullOrEmpty(cursorTextFormatting);
        if (useCursorFormat) {
            cursorDateFormat.applyPattern(cursorTextFormatting);
        }
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        final Date date = ComparableUtil.toDate(dataValue);
        final int index = selectFormatIndex(date, false);
        return cursorFormatters[index].format(date);
    }

    @Override
    public String formatCursorLabel(Comparable dataValue) {
        final Date date = ComparableUtil.toDate(dataValue);
        if (useCursorFormat) {
            return cursorDateFormat.format(dataValue);
        }

        final int index = selectFormatIndex(date, true);
        return formatters[index].format(date);
    }

    /**
     * Level -1 picks index 2. Date.getDate() returns the day of the month, so for
     * non-cursor labels the first day of each month uses index 1.
     */
    private int selectFormatIndex(Date date, boolean cursorFormatter) {
        int index = level;
        if (index < 0) {
            index = 2;
            if (date.getDate() == 1 && !cursorFormatter) {
                index = 1;
            }
        }
        return index;
    }
}
