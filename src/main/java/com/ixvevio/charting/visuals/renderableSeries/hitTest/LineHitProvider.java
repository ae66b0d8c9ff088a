/*
 * Hit tests a line series. In 2D it measures the probe's distance to the line piece between the
 * render-pass points either side of the probe's X. It uses a step shape for digital lines. In
 * vertical mode only being within the data bounds counts.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class LineHitProvider implements IHitProvider<LineRenderPassData> {

	@Override
	public void update2D(HitTestInfo hitInfo, IRenderableSeries renderableSeries, LineRenderPassData currentRenderPassData) {

		final PointF hitTestPoint = hitInfo.hitTestPoint;
		final float x = hitTestPoint.x;
		final FloatValues xCoords = currentRenderPassData.xCoords;
		final FloatValues yCoords = currentRenderPassData.yCoords;
		final int pointSeriesIndex = hitInfo.pointSeriesIndex;

		// Neighbour indices around the probe X, searched from the hit point, with closeGaps passed
		// on to the search.
		final int leftIndex = HitTestHelper.findLeftIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);
		final int rightIndex = HitTestHelper.findRightIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);

		// Without both neighbours, isHit and isWithinDataBounds keep the values they held before
		// this call.
		if(leftIndex >= 0 && rightIndex >= 0){
			final float y = hitTestPoint.y;
			final float x0 = xCoords.get(leftIndex);
			final float y0 = yCoords.get(leftIndex);
			final float x1 = xCoords.get(rightIndex);
			final float y1 = yCoords.get(rightIndex);

			// A digital line is tested as two pieces: flat from the left point at y0 to x1, then
			// vertical at x1 from y0 to y1. Either one within the radius is a hit.
			if(currentRenderPassData.isDigitalLine){
				hitInfo.isHit = PointUtil.distanceFromLine(x,y,x0,y0,x1,y0) < hitInfo.hitTestRadius 
						|| PointUtil.distanceFromLine(x,y,x1,y0,x1,y1) < hitInfo.hitTestRadius;
			} else {
				// Unlike the impulse test, the stroke thickness is not added and the comparison is
				// strict, so a distance equal to the radius misses.
				hitInfo.isHit = PointUtil.distanceFromLine(x,y,x0,y0,x1,y1) < hitInfo.hitTestRadius;
			}

			hitInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitInfo.hitTestPoint, renderableSeries, currentRenderPassData);
		}
	}

	@Override
	public void updateVertical(HitTestInfo hitInfo, IRenderableSeries renderableSeries, LineRenderPassData currentRenderPassData) {

		// Vertical mode uses only the data bounds, so isHit and isWithinDataBounds always match.
		hitInfo.isHit = hitInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitInfo.hitTestPoint, renderableSeries, currentRenderPassData);
	}
}
