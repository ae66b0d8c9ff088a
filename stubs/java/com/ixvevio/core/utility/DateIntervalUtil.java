// Stand-in for the missing part of the com.ixvevio charting library: time spans in milliseconds, the unit of Date ticks (a month counts as 30 days, a year as 365).
package com.ixvevio.core.utility;

public final class DateIntervalUtil {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateIntervalUtil() {
    }

    public static long fromSeconds(int seconds) {
        return seconds * SECOND;
    }

    public static double fromSeconds(double seconds) {
        return seconds * SECOND;
    }

    public static long fromMinutes(int minutes) {
        return minutes * MINUTE;
    }

    public static long fromHours(int hours) {
        return hours * HOUR;
    }

    public static long fromDays(int days) {
        return days * DAY;
    }

    public static long fromMonths(int months) {
        return months * 30 * DAY;
    }

    public static long fromYears(long years) {
        return years * 365 * DAY;
    }
}
