// Stand-in for the missing part of the com.ixvevio charting library: class
// ComparableUtil, conversions between the boxed value types a chart works with.
package com.ixvevio.core.utility;

import java.util.Date;

public final class ComparableUtil {
    private ComparableUtil() {
    }

    public static double toDouble(Comparable value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Date) return ((Date) value).getTime();
        throw new IllegalArgumentException("Cannot convert " + value + " to double");
    }

    public static Date toDate(Comparable value) {
        if (value instanceof Date) return (Date) value;
        return toDate(toDouble(value));
    }

    public static Date toDate(double value) {
        return new Date((long) value);
    }

    @SuppressWarnings("unchecked")
    public static int compare(Comparable a, Comparable b) {
        return a.compareTo(b);
    }

    public static boolean isDefined(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
