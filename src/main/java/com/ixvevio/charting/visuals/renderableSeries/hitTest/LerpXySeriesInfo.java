/*
 * Refines XY hit-test info by computing the line's Y at the probe's exact X instead of using the
 * nearest stored point. After the base update, and only when interpolation is requested, it finds
 * the render-pass points either side of the probe. It computes Y from them, flat for a digital
 * line or blended otherwise, and turns the screen position back into X and Y data values.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;

public class LerpXySeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XySeriesInfo<TX, TY, XyRenderableSeriesBase<TX, TY, ?>>
{
	public LerpXySeriesInfo(XyRenderableSeriesBase<TX, TY, ?> renderableSeries) {
		super(renderableSeries);
	}

	@Override
	public void update(HitTestInfo hitInfo, boolean interpolate){
		super.update(hitInfo, interpolate);

		if(interpolate){
			final IXyDataSeriesValues<TX, TY> dataSeries = renderableSeries.getDataSeries();
			// The render pass is taken as a LineRenderPassData, since the digital-line flag and
			// closeGaps are read from it; the null check below covers a missing pass.
			final LineRenderPassData currentRenderPassData = Guard.as(renderableSeries.getCurrentRenderPassData(), LineRenderPassData.class);

			if(!hitInfo.isEmpty() && currentRenderPassData != null && dataSeries != null){

				final boolean isDigitalLineMode = currentRenderPassData.isDigitalLine;
				final float x = hitInfo.hitTestPoint.x;
				final FloatValues xCoords = currentRenderPassData.xCoords;
				final FloatValues yCoords = currentRenderPassData.yCoords;

				final int pointSeriesIndex = hitInfo.pointSeriesIndex;
				final int leftIndex = HitTestHelper.findLeftIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);
				final int rightIndex = HitTestHelper.findRightIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);

				// A -1 from either search means no neighbour on that side, and the base values are
				// then kept.
				if(leftIndex != -1 && rightIndex != -1){

					final float y;

					// A digital line keeps the earlier point's level up to the next point, so Y
					// comes from the smaller index.
					if(isDigitalLineMode){
						if(rightIndex > leftIndex)
							y = yCoords.get(leftIndex);
						else 
							y = yCoords.get(rightIndex);
					} else {
						// Blends between the two neighbours. For a straight-line blend, points
						// (20, 80) and (60, 40) give y = 60 at x = 40.
						y = HitTestHelper.interpolate(x,
								xCoords.get(leftIndex),
								yCoords.get(leftIndex),
								xCoords.get(rightIndex),
								yCoords.get(rightIndex));
					}

					xyCoordinate.set(x, y);

					final ICoordinateCalculator xCalculator = currentRenderPassData.getXCoordinateCalculator();
					final ICoordinateCalculator yCalculator = currentRenderPassData.getYCoordinateCalculator();

					// These values are back-converted from screen positions, so they can fall
					// between stored data values.
					double xv = xCalculator.getDataValue(x);
					double yv = yCalculator.getDataValue(y);

					this.xValue = dataSeries.getXMath().fromDouble(xv);
					this.yValue = dataSeries.getYMath().fromDouble(yv);
				}
			}
		}
	}
}
