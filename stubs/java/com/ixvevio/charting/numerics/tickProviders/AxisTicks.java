// Stand-in for the missing part of the com.ixvevio charting library: class AxisTicks,
// the tick values a tick provider produced.
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

public final class AxisTicks {
    private final DoubleValues majorTicks = new DoubleValues();
    private final DoubleValues minorTicks = new DoubleValues();
    private final IntegerValues cullingPriorities = new IntegerValues();

    public DoubleValues getMajorTicks() {
        return majorTicks;
    }

    public DoubleValues getMinorTicks() {
        return minorTicks;
    }

    /**
     * One entry per major tick; lower values are kept first when labels overlap.
     */
    public IntegerValues getCullingPriorities() {
        return cullingPriorities;
    }
}
