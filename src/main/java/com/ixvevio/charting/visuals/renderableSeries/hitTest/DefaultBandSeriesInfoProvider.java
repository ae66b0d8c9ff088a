/*
 * Supplies band series with BandSeriesInfo hit results and the band tooltips. isOfValidType limits
 * it to FastBandRenderableSeries, and the factory methods build the series info and the two
 * tooltip kinds around it.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.BandSeriesRolloverTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.BandSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultBandSeriesInfoProvider extends SeriesInfoProviderBase<FastBandRenderableSeries<?, ?>, BandSeriesInfo<?, ?>> {
	@Override
	protected boolean isOfValidType(IRenderableSeries renderableSeries) {
		// Returns false for null as well as for any other series type.
		return renderableSeries instanceof FastBandRenderableSeries;
	}

	@Override
	protected BandSeriesInfo<?, ?> getSeriesInfoInternal() {
		// The cast succeeds only for series that isOfValidType accepts.
		return new BandSeriesInfo<>((FastBandRenderableSeries<?, ?>) this.renderableSeries);
	}

	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, BandSeriesInfo seriesInfo) {
		return new BandSeriesTooltip(context, seriesInfo);
	}

	@Override
	protected ISeriesTooltip getRolloverTooltipInternal(Context context, BandSeriesInfo seriesInfo) {
		// The rollover tooltip is a separate class from the plain tooltip above, though both wrap
		// the same series info.
		return new BandSeriesRolloverTooltip(context, seriesInfo);
	}
}
