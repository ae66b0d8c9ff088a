/*
 * Turns the high and low values of an HlSeriesInfo into tooltip text, one labelled line each under
 * an optional series name, and colors the view with the series color.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.HlSeriesInfo;

/**
 * Provides a tooltip for a single series with High and Low values
 *
 */

public class HlSeriesTooltip extends SeriesTooltipBase<HlSeriesInfo<?,?,?>>
{
	public HlSeriesTooltip(Context context, HlSeriesInfo<?, ?, ?> seriesInfo)
    {
        super(context, seriesInfo);
    }

	@Override
	protected boolean internalUpdate(HlSeriesInfo<?, ?, ?> seriesInfo)
    {
        final StringBuilder builder = new StringBuilder();
        // A null name drops the header line, leaving just the two value lines.
        if(seriesInfo.seriesName != null)
        {
           builder.append(seriesInfo.seriesName).append("\n");
        }
        builder.append(String.format("Highest: %s", seriesInfo.getFormattedHighValue())).append("\n")
               .append(String.format("Lowest: %s", seriesInfo.getFormattedLowValue()));
        setText(builder.toString());
        setSeriesColor(seriesInfo.seriesColor);

		return true;
	}
}
