/*
 * Supplies XY series with XySeriesInfo results and the XY tooltip. It accepts any subclass of
 * XyRenderableSeriesBase, and the series info is typed on the concrete series subclass through a
 * wildcard.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.XySeriesTooltip;

public class DefaultXySeriesInfoProvider extends SeriesInfoProviderBase<XyRenderableSeriesBase<?, ?, ?>, XySeriesInfo<?, ?, ? extends XyRenderableSeriesBase<?, ?, ?>>> {
	@Override
	protected boolean isOfValidType(IRenderableSeries renderableSeries) {
		// A subclass check, so every series derived from this base is accepted.
		return renderableSeries instanceof XyRenderableSeriesBase;
	}

	@Override
	protected XySeriesInfo<?, ?, ? extends XyRenderableSeriesBase<?, ?, ?>> getSeriesInfoInternal() {
		// The cast succeeds only for series that isOfValidType accepts.
		return new XySeriesInfo<>((XyRenderableSeriesBase<?, ?, ?>) this.renderableSeries);
	}

	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, XySeriesInfo seriesInfo) {
		return new XySeriesTooltip(context, seriesInfo);
	}
}
