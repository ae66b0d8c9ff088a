/*
 * Fills hit-test info for an error-bars series that stores high and low values per point. After
 * the base update runs, it copies X, Y, high and low from the data series at dataSeriesIndex. It
 * then sets the screen coordinate from the current render pass at the hit point index. When the
 * series has no data series, the values from the base update stay.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IHlDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;

public class ErrorBarsSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>> extends HlSeriesInfo<TX, TY, FastErrorBarsRenderableSeries<TX, TY>>
{
	public ErrorBarsSeriesInfo(FastErrorBarsRenderableSeries<TX, TY> renderableSeries) {
		super(renderableSeries);
	}

	@Override
	public void update(HitTestInfo hitInfo, boolean interpolate) {
		super.update(hitInfo, interpolate);

		final IHlDataSeriesValues<TX, TY> dataSeries = renderableSeries.getDataSeries();
		if (dataSeries != null) {

			this.xValue = dataSeries.getXValues().get(dataSeriesIndex);
			this.yValue = dataSeries.getYValues().get(dataSeriesIndex);
			this.highValue = dataSeries.getHighValues().get(dataSeriesIndex);
			this.lowValue = dataSeries.getLowValues().get(dataSeriesIndex);

			// Coordinates are read at hitInfo.pointSeriesIndex, which indexes the render pass
			// arrays, not at the dataSeriesIndex used for the values above.
			ErrorBarsRenderPassData data = renderableSeries.getCurrentRenderPassData();
			xyCoordinate.set(
					data.xCoords.get(hitInfo.pointSeriesIndex),
					data.yCoords.get(hitInfo.pointSeriesIndex));
		}
	}
}
