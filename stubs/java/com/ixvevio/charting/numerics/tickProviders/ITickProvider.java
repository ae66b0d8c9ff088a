// Stand-in for the missing part of the com.ixvevio charting library: interface
// ITickProvider, which works out where an axis's major and minor ticks fall.
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.framework.IAttachable;

public interface ITickProvider extends IAttachable<IAxisCore> {
    void update();

    AxisTicks getTicks();
}
