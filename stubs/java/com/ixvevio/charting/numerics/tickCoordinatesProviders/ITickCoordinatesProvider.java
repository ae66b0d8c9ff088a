// Stand-in for the missing part of the com.ixvevio charting library: interface
// ITickCoordinatesProvider, which converts an axis's ticks to pixels.
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.framework.IAttachable;

public interface ITickCoordinatesProvider extends IAttachable<IAxisCore> {
    void update();

    TickCoordinates getTickCoordinates();
}
