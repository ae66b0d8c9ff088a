// Stand-in for the missing part of the com.ixvevio charting library: class
// LerpXySeriesInfoProvider, which gives X-Y series info interpolated between points.
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.XySeriesTooltip;

public class LerpXySeriesInfoProvider extends SeriesInfoProviderBase<XyRenderableSeriesBase<?, ?, ?>, XySeriesInfo<?, ?, ? extends XyRenderableSeriesBase<?, ?, ?>>> {
    @Override
    protected boolean isOfValidType(IRenderableSeries renderableSeries) {
        return renderableSeries instanceof XyRenderableSeriesBase;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected XySeriesInfo<?, ?, ? extends XyRenderableSeriesBase<?, ?, ?>> getSeriesInfoInternal() {
        return new LerpXySeriesInfo((XyRenderableSeriesBase) this.renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, XySeriesInfo seriesInfo) {
        return new XySeriesTooltip(context, seriesInfo);
    }
}
