/*
 * Hit tests an impulse series by treating each point as a vertical segment from its Y coordinate
 * to the zero line. A 2D hit means the probe lies near that segment, with half the stroke width
 * added to the radius. A vertical hit only needs the probe to be within the data bounds.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ImpulseRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class ImpulseHitProvider implements IHitProvider<ImpulseRenderPassData> {

	@Override
	public void update2D(HitTestInfo hitInfo, IRenderableSeries renderableSeries, ImpulseRenderPassData currentRenderPassData) {

		final PointF hitTestPoint = hitInfo.hitTestPoint;
		final float hitTestX = hitTestPoint.x;
		final float hitTestY = hitTestPoint.y;
		final FloatValues xCoords = currentRenderPassData.xCoords;
		final FloatValues yCoords = currentRenderPassData.yCoords;
		// Only the point already chosen at pointSeriesIndex is tested; neighbouring stems are not
		// considered.
		final int pointIndex = hitInfo.pointSeriesIndex;

		final float pointX = xCoords.get(pointIndex);
		final float pointY = yCoords.get(pointIndex);

		final float yZero = currentRenderPassData.zeroLineCoord;
		final float lineThickness = renderableSeries.getStrokeStyle().thickness;

		// With radius 10 and stroke thickness 4 the limit is 12, so a probe 11 pixels from the
		// stem counts as a hit and one 13 away does not.
		hitInfo.isHit = PointUtil.distanceFromLineSegment(hitTestX, hitTestY, pointX, pointY, pointX, yZero) <= hitInfo.hitTestRadius + (lineThickness / 2.f);
		hitInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitInfo.hitTestPoint,  renderableSeries, currentRenderPassData);
	}

	@Override
	public void updateVertical(HitTestInfo hitInfo, IRenderableSeries renderableSeries, ImpulseRenderPassData currentRenderPassData) {

		// Vertical mode ignores the stem's shape, so isHit and isWithinDataBounds always get the
		// same value.
		hitInfo.isHit = hitInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitInfo.hitTestPoint, renderableSeries, currentRenderPassData);
	}
}
