/*
 * Supplies error-bar series with ErrorBarsSeriesInfo results, shown with the high/low tooltip.
 * isOfValidType limits it to FastErrorBarsRenderableSeries, and no rollover tooltip factory is
 * overridden here.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.HlSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultErrorBarsSeriesInfoProvider extends SeriesInfoProviderBase<FastErrorBarsRenderableSeries<?, ?>, ErrorBarsSeriesInfo<?, ?>> {

	@Override
	protected boolean isOfValidType(IRenderableSeries renderableSeries) {
		return renderableSeries instanceof FastErrorBarsRenderableSeries;
	}

	@Override
	protected ErrorBarsSeriesInfo<?, ?> getSeriesInfoInternal() {
		// The cast succeeds only for series that isOfValidType accepts.
		return new ErrorBarsSeriesInfo<>((FastErrorBarsRenderableSeries<?, ?>) this.renderableSeries);
	}

	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, ErrorBarsSeriesInfo seriesInfo) {
		// The shared high/low tooltip is used rather than an error-bar-specific one.
		return new HlSeriesTooltip(context, seriesInfo);
	}
}
