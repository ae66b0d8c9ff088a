/*
 * Chooses tick spacing for date axes. Both range ends are converted to ticks through the
 * subclass's getTicks, and the span is matched against an ascending ladder of standard steps from
 * one second to ten years. A matched step is paired with the step two places below it. The two
 * smallest steps, and spans too long for the ladder, fall back to LongDeltaComputation; for spans
 * too long for the ladder, the count is in whole years.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;

public abstract class DateDeltaCalculatorBase implements IDeltaCalculator<Long> {

    /**
     * Must stay in ascending order, because findIntervalFor returns the first step that fits,
     * which is then the smallest such step.
     */
    private static final long[] standardIntervals;

    static {
        standardIntervals = new long[]{
                DateIntervalUtil.fromSeconds(1),
                DateIntervalUtil.fromSeconds(2),
                DateIntervalUtil.fromSeconds(5),
                DateIntervalUtil.fromSeconds(10),
                DateIntervalUtil.fromSeconds(30),
                DateIntervalUtil.fromMinutes(1),
                DateIntervalUtil.fromMinutes(2),
                DateIntervalUtil.fromMinutes(5),
                DateIntervalUtil.fromMinutes(10),
                DateIntervalUtil.fromMinutes(30),
                DateIntervalUtil.fromHours(1),
                DateIntervalUtil.fromHours(2),
                DateIntervalUtil.fromHours(4),
                DateIntervalUtil.fromDays(1),
                DateIntervalUtil.fromDays(2),
                DateIntervalUtil.fromDays(7),
                DateIntervalUtil.fromDays(14),
                DateIntervalUtil.fromMonths(1),
                DateIntervalUtil.fromMonths(3),
                DateIntervalUtil.fromMonths(6),
                DateIntervalUtil.fromYears(1),
                DateIntervalUtil.fromYears(2),
                DateIntervalUtil.fromYears(5),
                DateIntervalUtil.fromYears(10)
        };
    }

    /**
     * Uses 8 as the preferred tick count.
     */
    public IAxisDelta<Long> getDeltaFromRange(Comparable minValue, Comparable maxValue, int minorsPerMajor) {
        return getDeltaFromRange(minValue, maxValue, minorsPerMajor, 8);
    }

    @Override
    public IAxisDelta<Long> getDeltaFromRange(Comparable minValue, Comparable maxValue, int minorsPerMajor, int ticksCount) {

        IAxisDelta<Long> delta;

        final long minTime = getTicks(minValue);
        final long maxTime = getTicks(maxValue);

        delta = getDeltaFromTicks(minTime, maxTime, minorsPerMajor, ticksCount);

        return delta;
    }

    private IAxisDelta<Long> getDeltaFromTicks(long minTime, long maxTime, int minorsPerMajor, int ticksCount) {

        IAxisDelta<Long> delta;

        final long timeSpan = maxTime - minTime;

        // An empty or inverted range gets a zero delta, and the timeSpan computed above goes
        // unused.
        if (minTime >= maxTime) {
            delta = new AxisDelta<>(0l, 0l);
        } else {

            final long interval = findIntervalFor(ticksCount, timeSpan);

            // Zero means even ticksCount times ten years does not exceed the span. The span is
            // then counted in whole years, with integer division dropping the remainder, and the
            // year-based delta is converted back to ticks.
            if (interval == 0) {
                delta = deltaFromTicksWithMinorMajor(0l, timeSpan / DateIntervalUtil.fromYears(1), minorsPerMajor, ticksCount, true);
            } else {
                delta = deltaFromIntervalIndex(interval, timeSpan, minorsPerMajor, ticksCount);
            }
        }
        return delta;
    }

    /**
     * Example: with ticksCount 8 and a 100 second span, 8×10s gives 80s, which is too short, and
     * 8×30s gives 240s, so 30 seconds is returned.
     */
    private static long findIntervalFor(int ticksCount, long intervalLength) {
        for (long standardInterval : DateDeltaCalculatorBase.standardIntervals) {
            if (ticksCount * standardInterval > intervalLength) {
                return standardInterval;
            }
        }
        return 0;
    }

    /**
     * When useYears is set, both computed deltas are treated as year counts and replaced by
     * fromYears of that count.
     */
    private AxisDelta<Long> deltaFromTicksWithMinorMajor(long minTime, long maxTime, int minorsPerMajor, int ticksCount, boolean useYears) {

        final LongDeltaComputation computation = new LongDeltaComputation(minTime, maxTime, minorsPerMajor, ticksCount);
        final AxisDelta<Long> delta = computation.getDelta();

        if (useYears) {
            final long minorDelta = delta.getMinorDelta();
            final long majorDelta = delta.getMajorDelta();

            delta.setMinorMajorDelta(
                    DateIntervalUtil.fromYears(minorDelta),
                    DateIntervalUtil.fromYears(majorDelta)
            );
        }
        return delta;
    }

    private AxisDelta<Long> deltaFromIntervalIndex(long interval, long dateDiff, int minorsPerMajor, int ticksCount) {

        AxisDelta<Long> delta;

        // Continuing the example, 30 seconds sits at index 4, so the 5 second step at index 2 is
        // paired with it.
        final int indexOfInterval = SciListUtil.instance().findIndex(standardIntervals, 0, standardIntervals.length, false, interval, SearchMode.Exact);
        // pairs the interval with the standard interval two steps below it
        final int majorIntervalIndex = indexOfInterval - 2;

        if (majorIntervalIndex >= 0) {
            final long majorInterval = standardIntervals[majorIntervalIndex];
            delta = new AxisDelta<>(majorInterval, interval);
        } else {
            // The 1 and 2 second steps have nothing two places below them, so the raw span is
            // split by LongDeltaComputation without year conversion.
            delta = deltaFromTicksWithMinorMajor(0l, dateDiff, minorsPerMajor, ticksCount, false);
        }
        return delta;
    }

    /**
     * Converts one range end to a long tick value, which the ladder comparisons above work in.
     */
    protected abstract long getTicks(Comparable dateValue);
}
