/*
 * Formats axis and cursor labels as dates using two SimpleDateFormat objects, whose patterns are
 * reset from the axis on each update call. Values pass through ComparableUtil.toDate before
 * formatting.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateLabelFormatter implements ILabelFormatter<IAxis> {

    private final SimpleDateFormat dateFormatter;
    private final SimpleDateFormat cursorDateFormatter;

    public DateLabelFormatter() {
        // Both formatters start with the day-month-year pattern in the default locale, so labels
        // can be formatted before update has run.
        dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        cursorDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    @Override
    public void update(IAxis axis) {

        final String textFormat = axis.getTextFormatting();
        final String cursorTextFormat = axis.getCursorTextFormatting();

        String usedFormat = !StringUtil.isNullOrEmpty(textFormat) ? textFormat : "dd MMM yyyy";
        // An empty cursor format falls back to the resolved axis format rather than the default:
        // with axis format "HH:mm" and no cursor format, cursor labels also show "HH:mm".
        String usedCursorFormat = !StringUtil.isNullOrEmpty(cursorTextFormat) ? cursorTextFormat : usedFormat;

        dateFormatter.applyPattern(usedFormat);
        cursorDateFormatter.applyPattern(usedCursorFormat);
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        return dateFormatter.format(ComparableUtil.toDate(dataValue));
    }

    @Override
    public String formatCursorLabel(Comparable dataValue) {
        return cursorDateFormatter.format(ComparableUtil.toDate(dataValue));
    }
}
