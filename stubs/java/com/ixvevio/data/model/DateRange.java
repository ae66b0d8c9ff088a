// Stand-in for the missing part of the com.ixvevio charting library: a range of dates; doubles are milliseconds since 1970.
package com.ixvevio.data.model;

import java.util.Date;

public class DateRange extends RangeBase<Date> {
    public DateRange() {
        super(null, null);
    }

    public DateRange(Date min, Date max) {
        super(min, max);
    }

    @Override
    public void setMinMaxDouble(double min, double max) {
        setMinMax(new Date((long) min), new Date((long) max));
    }

    @Override
    public double getMinAsDouble() {
        return getMin().getTime();
    }

    @Override
    public double getMaxAsDouble() {
        return getMax().getTime();
    }

    @Override
    public Date getDiff() {
        return new Date(getMax().getTime() - getMin().getTime());
    }
}
