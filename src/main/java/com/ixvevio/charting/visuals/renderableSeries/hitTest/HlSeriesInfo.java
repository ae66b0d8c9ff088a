/*
 * Holds the X, Y, high and low data values of a hit point for series with high/low data. It
 * formats them for cursor display through the base formatters: X uses the X formatter and the
 * other three use the Y formatter.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.HlRenderableSeriesBase;

public class HlSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderableSeries extends HlRenderableSeriesBase<TX, TY, ?>> extends SeriesInfo<TRenderableSeries> {

	public TX xValue;
	public TY yValue;
	public TY highValue;
	public TY lowValue;

	public HlSeriesInfo(TRenderableSeries renderableSeries) {
		super(renderableSeries);
	}

	@Override
	public void clear() {
		// The four values go back to null after the base state is cleared, so the getters no
		// longer format an earlier hit.
		super.clear();

		xValue = null;
		yValue = null;
		highValue = null;
		lowValue = null;
	}

	public final String getFormattedXValue()
	{
		return formatXCursorValue(xValue);
	}

	public final String getFormattedYValue()
	{
		return formatYCursorValue(yValue);
	}

	public final String getFormattedHighValue()
	{
		return formatYCursorValue(highValue);
	}

	public final String getFormattedLowValue()
	{
		return formatYCursorValue(lowValue);
	}
}
