// Stand-in for the missing part of the com.ixvevio charting library: interface IPaletteProvider.
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.IAttachable;

public interface IPaletteProvider extends IAttachable<IRenderableSeries> {
    void update();
}
