/*
 * Supplies OHLC series with OhlcSeriesInfo results and the OHLC tooltip. It accepts any subclass
 * of OhlcRenderableSeriesBase, so one provider covers every series type derived from that base.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.OhlcSeriesTooltip;

public class DefaultOhlcSeriesInfoProvider extends SeriesInfoProviderBase<OhlcRenderableSeriesBase<?, ?, ?>, OhlcSeriesInfo<?, ?>> {
	@Override
	protected boolean isOfValidType(IRenderableSeries renderableSeries) {
		// A subclass check rather than a single concrete type, so every derived OHLC series is
		// accepted.
		return renderableSeries instanceof OhlcRenderableSeriesBase;
	}

	@Override
	protected OhlcSeriesInfo<?, ?> getSeriesInfoInternal() {
		// The cast succeeds only for series that isOfValidType accepts.
		return new OhlcSeriesInfo<>((OhlcRenderableSeriesBase<?, ?, ?>) this.renderableSeries);
	}

	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, OhlcSeriesInfo seriesInfo) {
		return new OhlcSeriesTooltip(context, seriesInfo);
	}
}
