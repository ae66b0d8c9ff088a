// Stand-in for the missing part of the com.ixvevio charting library: class
// DateRangeCalculationHelper. Ranges are worked out as by NumericRangeCalculationHelper.
package com.ixvevio.charting.visuals.axes.rangeCalculators;

public class DateRangeCalculationHelper<T extends Comparable<T>> extends NumericRangeCalculationHelper<T> {
}
