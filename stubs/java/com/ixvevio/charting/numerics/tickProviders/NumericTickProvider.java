// Stand-in for the missing part of the com.ixvevio charting library: class
// NumericTickProvider, which places ticks at whole multiples of the axis's major and minor
// deltas across its visible range.
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.numerics.deltaCalculators.IAxisDelta;
import com.ixvevio.charting.numerics.deltaCalculators.NumericDeltaCalculator;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.data.model.IRange;

public class NumericTickProvider extends AxisProviderBase<IAxisCore> implements ITickProvider {
    private static final int MAX_TICKS = 1000;
    private final AxisTicks ticks = new AxisTicks();

    @Override
    public void update() {
        ticks.getMajorTicks().clear();
        ticks.getMinorTicks().clear();
        ticks.getCullingPriorities().clear();
        if (axis == null) return;
        final IRange range = axis.getVisibleRange();
        if (range == null) return;
        Comparable majorDelta = axis.getMajorDelta();
        Comparable minorDelta = axis.getMinorDelta();
        if (axis.getAutoTicks()) {
            // Auto ticks: the deltas come from the visible range instead of the axis settings.
            final IAxisDelta<Double> delta = NumericDeltaCalculator.instance().getDeltaFromRange(range.getMin(), range.getMax(), axis.getMinorsPerMajor(), axis.getMaxAutoTicks());
            majorDelta = delta.getMajorDelta();
            minorDelta = delta.getMinorDelta();
        }
        if (majorDelta == null || minorDelta == null) return;
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();
        fill(ticks.getMajorTicks(), min, max, ComparableUtil.toDouble(majorDelta));
        fill(ticks.getMinorTicks(), min, max, ComparableUtil.toDouble(minorDelta));
        for (int i = 0; i < ticks.getMajorTicks().size(); i++) {
            ticks.getCullingPriorities().add(i % 2);
        }
    }

    @Override
    public AxisTicks getTicks() {
        return ticks;
    }

    private static void fill(DoubleValues values, double min, double max, double delta) {
        if (!(delta > 0) || !(max >= min)) return;
        final long first = (long) Math.ceil(min / delta);
        for (long i = first; i * delta <= max && values.size() < MAX_TICKS; i++) {
            values.add(i * delta);
        }
    }
}
