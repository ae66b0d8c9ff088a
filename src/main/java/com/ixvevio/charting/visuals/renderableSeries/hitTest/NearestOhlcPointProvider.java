/*
 * Finds the nearest OHLC bar for a 2D hit test. It searches the bars' X and close coordinates and
 * then hands the found point to the base class, which decides whether to store it in the result.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;

public class NearestOhlcPointProvider extends NearestPointProviderBase<OhlcRenderPassData> {

	@Override
	public void setNearestPoint2D(HitTestInfo hitTestResult, float hitTestX, float hitTestY, float hitTestRadius,
							IRenderableSeries renderableSeries, OhlcRenderPassData currentRenderPassData) {

		// Close coordinates stand in for each bar's Y, so open, high and low play no part in
		// choosing the point.
		trySetHitTestResult(hitTestResult, hitTestX, hitTestY, hitTestRadius, currentRenderPassData,
				findClosestPoint2D(currentRenderPassData.xCoords, currentRenderPassData.closeCoords,
						currentRenderPassData.isDataSortedAscending(),
						hitTestX, hitTestY, hitTestRadius));
	}
}
