/*
 * Hit tests a mountain series, which is a filled area between the line and the zero line. A 2D hit
 * means the probe's Y lies between the line's Y at the probe X and the zero-line coordinate,
 * inclusive. The line's Y is found from the neighbouring render-pass points. Vertical mode only
 * checks the data bounds.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class MountainHitProvider implements IHitProvider<MountainRenderPassData> {
	
	@Override
	public void update2D(HitTestInfo hitInfo, IRenderableSeries renderableSeries, MountainRenderPassData currentRenderPassData) {

		final PointF hitTestPoint = hitInfo.hitTestPoint;
		final float x = hitTestPoint.x;
		final FloatValues xCoords = currentRenderPassData.xCoords;
		final FloatValues yCoords = currentRenderPassData.yCoords;
		final int pointSeriesIndex = hitInfo.pointSeriesIndex;

		final int leftIndex = HitTestHelper.findLeftIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);
		final int rightIndex = HitTestHelper.findRightIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);

		// When either neighbour is missing, the earlier isHit and isWithinDataBounds stay
		// unchanged.
		if(leftIndex >= 0 && rightIndex >= 0){

			final float hitTestY = hitTestPoint.y;

			final float x0 = xCoords.get(leftIndex);
			final float y0 = yCoords.get(leftIndex);
			final float x1 = xCoords.get(rightIndex);
			final float y1 = yCoords.get(rightIndex);

			final float zeroLineCoord = currentRenderPassData.zeroLineCoord;

			// A digital line uses y0, the left point's level, across the whole step; the order
			// check allows the fill to lie above or below the zero line.
			if(currentRenderPassData.isDigitalLine){
				if(y0 < zeroLineCoord)
					hitInfo.isHit = hitTestY >= y0 && hitTestY <= zeroLineCoord;
				else 
					hitInfo.isHit = hitTestY >= zeroLineCoord && hitTestY <= y0;
			} else {
				// The area's top edge at the probe X is blended from the two neighbours.
				final float yInterpolated = HitTestHelper.interpolate(x, x0, y0, x1, y1);

				if(yInterpolated < zeroLineCoord)
					hitInfo.isHit = hitTestY >= yInterpolated && hitTestY <= zeroLineCoord;
				else 
					hitInfo.isHit = hitTestY >= zeroLineCoord && hitTestY <= yInterpolated;
			}

			hitInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitInfo.hitTestPoint, renderableSeries, currentRenderPassData);
		}
	}

	@Override
	public void updateVertical(HitTestInfo hitInfo, IRenderableSeries renderableSeries, MountainRenderPassData currentRenderPassData) {

		// Vertical mode ignores the fill, so isHit and isWithinDataBounds always match.
		hitInfo.isHit = hitInfo.isWithinDataBounds = HitTestHelper.isWithinDataBounds(hitInfo.hitTestPoint, renderableSeries, currentRenderPassData);
	}
}
