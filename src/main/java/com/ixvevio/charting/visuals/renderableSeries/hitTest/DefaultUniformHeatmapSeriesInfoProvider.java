/*
 * Supplies uniform heatmap series with UniformHeatmapSeriesInfo results and the heatmap tooltip.
 * isOfValidType limits it to FastUniformHeatmapRenderableSeries, and the factory methods build the
 * info and the tooltip around the series held in the base class.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.UniformHeatmapSeriesTooltip;

public class DefaultUniformHeatmapSeriesInfoProvider extends SeriesInfoProviderBase<FastUniformHeatmapRenderableSeries<?, ?, ?>, UniformHeatmapSeriesInfo<?, ?, ?>> {
	@Override
	protected boolean isOfValidType(IRenderableSeries renderableSeries) {
		// Returns false for null as well as for any other series type.
		return renderableSeries instanceof FastUniformHeatmapRenderableSeries;
	}

	@Override
	protected UniformHeatmapSeriesInfo<?, ?, ?> getSeriesInfoInternal() {
		// The cast succeeds only for series that isOfValidType accepts.
		return new UniformHeatmapSeriesInfo<>((FastUniformHeatmapRenderableSeries<?, ?, ?>) this.renderableSeries);
	}

	@Override
	protected ISeriesTooltip getSeriesTooltipInternal(Context context, UniformHeatmapSeriesInfo seriesInfo) {
		return new UniformHeatmapSeriesTooltip(context, seriesInfo);
	}
}
