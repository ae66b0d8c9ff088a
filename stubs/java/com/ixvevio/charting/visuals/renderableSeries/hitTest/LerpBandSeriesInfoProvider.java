// Stand-in for the missing part of the com.ixvevio charting library: the band series info provider whose series info interpolates Y and Y1 between the points either side of the touch.
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;

public class LerpBandSeriesInfoProvider extends DefaultBandSeriesInfoProvider {
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected BandSeriesInfo<?, ?> getSeriesInfoInternal() {
        return new LerpBandSeriesInfo((FastBandRenderableSeries) this.renderableSeries);
    }
}
