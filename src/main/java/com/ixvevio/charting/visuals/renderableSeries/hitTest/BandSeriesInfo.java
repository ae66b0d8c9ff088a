/*
 * Holds the hit result for a band series: the x, y and y1 data values at the hit point, the pixel
 * position of the y1 point and the y1 stroke colour. update fills these from the series' data and
 * its current render pass, and clear resets them to an empty state.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.Color;
import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.drawing.common.PenStyle;

public class BandSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>>
		extends SeriesInfo<FastBandRenderableSeries<TX, TY>> {

	/**
	 * Pixel position of the y1 point, kept alongside the inherited xyCoordinate for the y point.
	 */
	public final PointF xy1Coordinate = new PointF();

	public TX xValue;
	public TY yValue;
	public TY y1Value;
	public int y1SeriesColor;

	public BandSeriesInfo(FastBandRenderableSeries<TX, TY> renderableSeries) {
		super(renderableSeries);
	}

	@Override
	public void update(HitTestInfo status, boolean interypolationValid) {
		// Inherited state is updated first, before the band-specific fields are filled from it.
		super.update(status, interypolationValid);
		IXyyDataSeriesValues<TX, TY> dataSeries = (IXyyDataSeriesValues<TX, TY>) renderableSeries.getDataSeries();
		// If the series has no data, the band-specific fields keep their previous values.
		if (dataSeries != null) {
			// Data values are read at dataSeriesIndex, while the pixel coordinates below are read
			// at status.pointSeriesIndex in the render-pass arrays; these are two different
			// indexes.
			xValue = dataSeries.getXValues().get(dataSeriesIndex);
			yValue = dataSeries.getYValues().get(dataSeriesIndex);
			y1Value = dataSeries.getY1Values().get(dataSeriesIndex);
			XyyRenderPassData xyyRenderPassData = (XyyRenderPassData) renderableSeries.getCurrentRenderPassData();
			this.xyCoordinate.set(xyyRenderPassData.xCoords.get(status.pointSeriesIndex),
					xyyRenderPassData.yCoords.get(status.pointSeriesIndex));
			this.xy1Coordinate.set(xyyRenderPassData.xCoords.get(status.pointSeriesIndex),
					xyyRenderPassData.y1Coords.get(status.pointSeriesIndex));

			PenStyle strokeY1Style = renderableSeries.getStrokeY1Style();
			// White is used as the y1 colour when no y1 stroke style is set.
			y1SeriesColor = strokeY1Style != null ? strokeY1Style.color : Color.WHITE;
		}
	}

	@Override
	public void clear() {
		super.clear();
		// NaN coordinates mark that no y1 point is currently held.
		this.xy1Coordinate.set(Float.NaN, Float.NaN);
		xValue = null;
		yValue = null;
		y1Value = null;
		// fully transparent white
		y1SeriesColor = 0x00FFFFFF;
	}

	public final String getFormattedXValue() {
		return this.formatXCursorValue(this.xValue);
	}

	public final String getFormattedYValue() {
		return this.formatYCursorValue(this.yValue);
	}

	/**
	 * y1 shares the TY type with y, so it is formatted with the Y cursor formatter.
	 */
	public final String getFormattedY1Value() {
		return this.formatYCursorValue(this.y1Value);
	}
}
