/*
 * Supplies fixed error-bar series with FixedErrorBarsSeriesInfo results and their own tooltip.
 * isOfValidType limits it to FastFixedErrorBarsRenderableSeries, and the two factory methods build
 * the info and the tooltip for the series held in the base class.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.FixedErrorBarSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultFixedErrorBarsSeriesInfoProvider extends SeriesInfoProviderBase<FastFixedErrorBarsRenderableSeries<?, ?>, FixedErrorBarsSeriesInfo<?, ?>> {

	@Override
	protected boolean isOfValidType(IRenderableSeries renderableSeries) {
		return renderableSeries instanceof FastFixedErrorBarsRenderableSeries;
	}

	@Override
	protected FixedErrorBarsSeriesInfo<?, ?> getSeriesInfoInternal() {
		// The cast succeeds only for series that isOfValidType accepts.
		return new FixedErrorBarsSeriesInfo<>((FastFixedErrorBarsRenderableSeries<?,?>) this.renderableSeries);
	}

	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, FixedErrorBarsSeriesInfo seriesInfo) {
		// This tooltip class is distinct from the high/low tooltip used for ordinary error bars.
		return new FixedErrorBarSeriesTooltip(context, seriesInfo);
	}

}
