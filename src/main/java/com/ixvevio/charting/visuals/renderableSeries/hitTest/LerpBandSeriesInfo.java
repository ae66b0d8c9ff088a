/*
 * Refines band hit-test info by computing both band lines at the probe's exact X instead of
 * snapping to a stored point. This runs after the base update, when interpolation is requested and
 * a render pass and data series exist. It finds the render-pass points on either side of the probe
 * and computes the Y and Y1 screen coordinates. It then converts those coordinates back to data
 * values through the render pass calculators.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class LerpBandSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>> extends BandSeriesInfo<TX, TY> {

	public LerpBandSeriesInfo(FastBandRenderableSeries<TX, TY> renderableSeries) {
		super(renderableSeries);
	}

	@Override
	public void update(final HitTestInfo hitInfo, final boolean interpolate){
		super.update(hitInfo, interpolate);

		// Without interpolation the values set by the base update are kept as they are.
		if(interpolate){
			final IXyyDataSeriesValues<TX, TY> dataSeries = renderableSeries.getDataSeries();
			final BandRenderPassData currentRenderPassData = renderableSeries.getCurrentRenderPassData();
			if(!hitInfo.isEmpty() && currentRenderPassData != null && dataSeries != null){

				final boolean isDigitalLineMode = currentRenderPassData.isDigitalLine;
				final float x = hitInfo.hitTestPoint.x;
				final FloatValues xCoords = currentRenderPassData.xCoords;
				final FloatValues yCoords = currentRenderPassData.yCoords;
				final FloatValues y1Coords = currentRenderPassData.y1Coords;

				final int pointSeriesIndex = hitInfo.pointSeriesIndex;
				// Neighbour indices around x, searched from the hit point, with closeGaps passed
				// on to the search; if either comes back -1 nothing below changes.
				final int leftIndex = HitTestHelper.findLeftIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);
				final int rightIndex = HitTestHelper.findRightIndex(xCoords, yCoords, x, pointSeriesIndex, currentRenderPassData.closeGaps);

				if(leftIndex != -1 && rightIndex != -1){

					final float y;
					final float y1;

					// A digital line holds its level until the next point, so both lines take the
					// value at the smaller of the two indices rather than blending them.
					if(isDigitalLineMode){
						if(rightIndex > leftIndex){
							y = yCoords.get(leftIndex);
							y1 = y1Coords.get(leftIndex);
						} else {
							y = yCoords.get(rightIndex);
							y1 = y1Coords.get(rightIndex);
						}
					} else {
						// Interpolates each line between its two neighbours. For a straight-line
						// blend, x0 = 100, y0 = 200, x1 = 140, y1 = 160 and x = 110 give y = 190.
						final float x0 = xCoords.get(leftIndex);
						final float x1 = xCoords.get(rightIndex);
						y = HitTestHelper.interpolate(x, x0, yCoords.get(leftIndex), x1, yCoords.get(rightIndex));
						y1 = HitTestHelper.interpolate(x, x0, y1Coords.get(leftIndex), x1, y1Coords.get(rightIndex));
					}

					xyCoordinate.set(x, y);
					xy1Coordinate.set(x, y1);

					final ICoordinateCalculator xCalculator = currentRenderPassData.getXCoordinateCalculator();
					final ICoordinateCalculator yCalculator = currentRenderPassData.getYCoordinateCalculator();

					// The screen positions become data values through the render pass calculators
					// and then the series math. The results are interpolated, so they need not
					// equal any stored value.
					double xv = xCalculator.getDataValue(x);
					double yv = yCalculator.getDataValue(y);
					double yv1 = yCalculator.getDataValue(y1);

					this.xValue = dataSeries.getXMath().fromDouble(xv);
					this.yValue = dataSeries.getYMath().fromDouble(yv);
					this.y1Value = dataSeries.getYMath().fromDouble(yv1);
				}
			}
		}
	}
}
