// Stand-in for the missing part of the com.ixvevio charting library: interface ISeriesInfoProvider.
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.framework.IAttachable;

public interface ISeriesInfoProvider extends IAttachable<IRenderableSeries> {
    ISeriesTooltip getRolloverTooltip();
    SeriesInfo getSeriesInfo();
    ISeriesTooltip getSeriesTooltip();
}
