package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.StringUtil;

import java.text.DecimalFormat;

public class NumericLabelFormatter implements ILabelFormatter<IAxis> {

    private final DecimalFormat numberFormatter;
    private final DecimalFormat cursorNumberFormatter;

    public NumericLabelFormatter() {
        numberFormatter = new DecimalFormat();
        cursorNumberFormatter = new DecimalFormat();
    }

    @Override
    public void update(IAxis axis) {
        final String textFormat = axis.getTextFormatting();
        final String cursorTextFormat = axis.getCursorTextFormatting();

        // The default keeps up to three decimals and drops trailing zeros: 3.14159 prints as
        // 3.142, and 2.0 prints as 2.
        String usedFormat = !StringUtil.isNullOrEmpty(textFormat) ? textFormat : "0.###";
        // An empty cursor format reuses the resolved axis format.
        String usedCursorFormat = !StringUtil.isNullOrEmpty(cursorTextFormat) ? cursorTextFormat : usedFormat;

        numberFormatter.applyPattern(usedFormat);
        cursorNumberFormatter.applyPattern(usedCursorFormat);
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        return numberFormatter.format(ComparableUtil.toDouble(dataValue));
    }

    @Override
    public String formatCursorLabel(Comparable dataValue) {
        return cursorNumberFormatter.format(ComparableUtil.toDouble(dataValue));
    }
}
