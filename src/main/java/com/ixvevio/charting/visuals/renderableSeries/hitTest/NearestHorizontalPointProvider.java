/*
 * Nearest-point provider for XY render passes. It delegates the 2D search to the base class's
 * horizontal-point routine and then records the radius in the result.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

public class NearestHorizontalPointProvider extends NearestPointProviderBase<XyRenderPassData> {

	@Override
	public void setNearestPoint2D(HitTestInfo hitTestResult, float hitTestX, float hitTestY, float hitTestRadius,
									IRenderableSeries renderableSeries, XyRenderPassData currentRenderPassData) {

		setNearestHorizontalPointResult(hitTestResult, hitTestX, hitTestY, renderableSeries, currentRenderPassData);
		// The radius is written after the base call, so the result carries the caller's radius
		// whatever that call stored.
		hitTestResult.hitTestRadius = hitTestRadius;
	}
}
